/*
 * An unchangeable pair of a remote file URL and the local path it is saved to; both are set once
 * in the constructor.
 */
package com.nordaza.code.net;

import java.io.Serializable;

/**
 * 下载队列的一项：文件的网址和保存的本地路径
 */
public class FileListModel implements Serializable {

    private String fileUrl;
    private String filePath;

    public FileListModel(String fileUrl, String filePath) {
        this.fileUrl = fileUrl;
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }
}
