/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the handler it
 * replaces. On a crash, it writes the thread name and stack trace to a timestamped file under the
 * app's crash folder. It then passes the same thread and exception to the previous handler, if
 * there was one.
 */
package com.nordaza.code.util.server;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写进 <filesDir>/crash/crash-<时间>.txt，再交给原来的处理器。
 */
public class CrashReportHelper implements Thread.UncaughtExceptionHandler {

    private final File crashDir;
    /**
     * This is the handler that was installed before, possibly null, and it is called after the
     * report is written.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReportHelper(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.crashDir = new File(context.getFilesDir(), "crash");
        this.defaultHandler = defaultHandler;
    }

    public static void initialize(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second initialize call keeps the existing instance instead of wrapping it in another
        // one.
        if (current instanceof CrashReportHelper) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHelper(context, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The folder is created at crash time, so a deleted crash folder is recreated.
        crashDir.mkdirs();
        // The time has one-second resolution, and FileWriter truncates, so two crashes in the same
        // second share one file and the later one replaces the earlier.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(crashDir, "crash-" + time + ".txt")));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // If there was no earlier handler, nothing else happens here after the report is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
