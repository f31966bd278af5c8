/*
 * Sums byte lengths of a file, or recursively of every file below a folder, giving 0 for null or
 * missing paths.
 */
package com.nordaza.code.util;

import java.io.File;

/**
 * 计算文件/文件夹占用的大小。
 */
public class GetFileSizeUtil {

    /**
     * 文件夹（含子文件夹）里所有文件的字节数之和；不存在时为 0。
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable directory, which then adds 0.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
