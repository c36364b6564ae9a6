/*
 * Attachment entry holding the uuid the server assigns, the local file as a path string, and
 * upload progress counters.
 */
package com.renbevex.czy.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 附件：uuid 为上传后服务器给的标识；本地文件以路径保存，Gson 和 Serializable 都能直接处理；progress/total 为上传进度。
 */
public class FileBean implements Serializable {

    public String uuid;
    public String path;
    public long progress;
    public long total;

    public FileBean() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * A new File is built from path on each call, so a null path gives null.
     */
    public File getFile() {
        return path == null ? null : new File(path);
    }

    public void setFile(File file) {
        // Only the path string is stored, so setFile(null) clears it and getFile then returns
        // null.
        this.path = file == null ? null : file.getPath();
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
