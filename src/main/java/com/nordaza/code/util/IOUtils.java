/*
 * Stream helpers: closing anything Closeable while swallowing errors, and copying an input stream
 * into a file in 8 KB chunks.
 */
package com.nordaza.code.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * 关闭流，忽略 null 和关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 忽略
        }
    }

    /**
     * 把流写进文件 target（覆盖）；流由调用者关闭
     */
    static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, and only the count actually read is written,
            // because the last chunk is usually partial.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The output is closed even if a read or write throws. The input stays open, which
            // lets ZipUtil keep reading later entries from the same stream.
            out.close();
        }
    }
}
