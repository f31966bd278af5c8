/*
 * Opens a file by absolute path as a raw InputStream, passing FileNotFoundException to the caller,
 * who must also close the stream.
 */
package com.nordaza.code.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageUtil {

    /**
     * 打开本地文件（绝对路径）
     */
    public static InputStream openInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }
}
