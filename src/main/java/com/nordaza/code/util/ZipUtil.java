/*
 * Extracts a zip entry by entry into a folder, streaming each file through IOUtils.copy. Before
 * writing, each entry's canonical path must lie under the target folder. If an entry fails that
 * check, the entries already written stay on disk.
 */
package com.nordaza.code.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 把 zip 解压到 targetDir（不存在时创建），覆盖同名文件。
     * 指向 targetDir 之外的条目（如 "../x"）不解压，抛 IOException。
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        // The trailing separator stops a sibling folder such as out2 from passing a prefix test
        // for out.
        String rootPath = targetDir.getCanonicalPath() + File.separator;
        targetDir.mkdirs();
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                // getCanonicalPath resolves ".." and symbolic links, so "../x" is compared by
                // where it really lands.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    // The zip stream yields only the current entry's bytes before reporting end,
                    // so copy stops at the entry boundary.
                    IOUtils.copy(in, target);
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }
}
