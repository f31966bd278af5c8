/*
 * Helpers for the app's files on local storage: creating directories, checking whether paths
 * exist, deleting trees, copying one file, and copying bundled assets into the application's home
 * directory. The asset copy walks each Config.ASSETPATHS entry recursively and never overwrites a
 * file that is already there, so calling it again only fills gaps. deleteQuietly and
 * deleteQuietlyFils call each other to empty a folder before removing it. Copy failures are logged
 * through Log.w and not thrown, so callers return normally either way.
 */
package com.nordaza.code.util;

import android.content.res.AssetManager;

import com.nordaza.code.base.Config;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 创建程序主目录（含上级目录）
     */
    public static void mkHomeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 把语音引擎用的 assets 目录（Config.ASSETPATHS：sound、materials、models、temp）拷到
     * getSelfHome() 下；Recorder 从 getSelfHome()/models/ 读模型。已有的文件不再拷贝。
     */
    public static void copyAssetsModels() {
        // Assets come from the application context and are copied under the path returned by
        // getSelfHome().
        AssetManager assets = BaseApplication.getIContext().getAssets();
        String home = BaseApplication.getInstance().getSelfHome();
        for (String path : Config.ASSETPATHS) {
            try {
                copyAssets(assets, path, new File(home, path));
            } catch (IOException e) {
                Log.w("FileUtils", "copyAssetsModels " + path + ": " + e.getMessage());
            }
        }
    }

    /**
     * assets.list returns the children of an asset folder, so a non-empty list means a folder and
     * is recursed into; anything else is treated as a single file.
     */
    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] names = assets.list(assetPath);
        if (names != null && names.length > 0) {
            // The folder is created before its children so that each child file has a parent to be
            // written into.
            target.mkdirs();
            for (String name : names) {
                copyAssets(assets, assetPath + "/" + name, new File(target, name));
            }
        } else if (!target.exists()) {
            InputStream in = null;
            try {
                in = assets.open(assetPath);
                // The parent is created here because a file can sit several folders deep below
                // home.
                target.getParentFile().mkdirs();
                IOUtils.copy(in, target);
            } catch (IOException e) {
                if (in != null) {
                    // 拷贝中途失败：删掉不完整的文件，下次再重新拷贝
                    target.delete();
                    Log.w("FileUtils", "copyAssets " + assetPath + ": " + e.getMessage());
                } else {
                    // 空目录或不存在的 asset：只建目录
                    target.mkdirs();
                }
            } finally {
                // IOUtils.copy leaves the input open, so the asset stream is closed here on
                // success and on failure.
                IOUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Unlike checkFileLExists, this also returns true for a directory or an empty file.
     */
    public static boolean checkFileExists(String path) {
        return !CheckUtil.isEmpty(path) && new File(path).exists();
    }

    /**
     * 文件存在且有内容（长度 > 0）；下载中断留下的空文件算不存在，会重新下载。
     */
    public static boolean checkFileLExists(String path) {
        if (CheckUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory, a missing path or a zero-length file all return false.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 删除文件或整个文件夹，不抛异常
     */
    public static void deleteQuietly(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete cannot remove a folder that still has entries.
        deleteQuietlyFils(file);
        file.delete();
    }

    /**
     * 删除文件夹里的所有文件和子文件夹，文件夹本身保留
     */
    public static void deleteQuietlyFils(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, so the recursion stops
        // there.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteQuietly(file);
        }
    }

    /**
     * 把文件 fromFile 拷成 toDir/toName（toDir 不存在时先创建）
     */
    public static void CopySdcardFileDir(String fromFile, String toDir, String toName) {
        File target = new File(toDir, toName);
        // Without the parent folders, opening the output file would fail.
        target.getParentFile().mkdirs();
        InputStream in = null;
        try {
            in = new FileInputStream(fromFile);
            // An existing target is overwritten, since IOUtils.copy opens it without appending.
            IOUtils.copy(in, target);
        } catch (IOException e) {
            Log.w("FileUtils", "CopySdcardFileDir " + fromFile + ": " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
