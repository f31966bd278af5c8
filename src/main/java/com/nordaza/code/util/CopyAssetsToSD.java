/*
 * Copies an asset file or asset folder tree into the app's home directory on a new thread and
 * reports the outcome on the main thread. The shared instance holds one callback, which is read
 * only when the result is posted, so it may be set after the copy starts. copy recurses through
 * folders and writes each file with IOUtils.
 */
package com.nordaza.code.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在后台线程把 assets 里的文件（或目录）拷到程序主目录 getSelfHome() 下，
 * 结束后在主线程回调 FileOperateCallback（回调可在 copyAssetsToSD 之后再设）。
 */
public class CopyAssetsToSD {

    private static CopyAssetsToSD instance;
    private final Context context;
    /**
     * The handler is bound to the main looper, so callbacks run on the UI thread whichever thread
     * started the copy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * There is one callback for the shared instance, so two copies running at once both report to
     * whichever callback was set last.
     */
    private FileOperateCallback callback;

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private CopyAssetsToSD(Context context) {
        // The application context is kept because the singleton outlives the caller.
        this.context = context.getApplicationContext();
    }

    public static synchronized CopyAssetsToSD getInstance(Context context) {
        if (instance == null) {
            instance = new CopyAssetsToSD(context);
        }
        return instance;
    }

    /**
     * @param srcPath assets 里的路径，如 "empty.mp3"
     * @param sdPath  相对 getSelfHome() 的目标路径，如 "/empty.mp3"
     */
    public CopyAssetsToSD copyAssetsToSD(final String srcPath, final String sdPath) {
        // The target path is a plain string join, so sdPath needs its leading slash: "/empty.mp3"
        // lands at <home>/empty.mp3.
        final File target = new File(BaseApplication.getInstance().getSelfHome() + sdPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(context.getAssets(), srcPath, target);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailed(e.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
        // The method returns before the copy finishes, so the callback can be set on the returned
        // instance.
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    private static void copy(AssetManager assets, String srcPath, File target) throws IOException {
        // AssetManager.list gives a folder's children and an empty array for a file. A non-empty
        // result therefore means recurse, and an empty one means open the path as a file, so an
        // empty asset folder reaches open and the copy reports onFailed.
        String[] names = assets.list(srcPath);
        if (names != null && names.length > 0) {
            target.mkdirs();
            for (String name : names) {
                copy(assets, srcPath + "/" + name, new File(target, name));
            }
            return;
        }
        InputStream in = assets.open(srcPath);
        try {
            // Missing parent folders are created so a single-file copy works even when its target
            // directory does not exist yet.
            target.getParentFile().mkdirs();
            IOUtils.copy(in, target);
        } finally {
            in.close();
        }
    }
}
