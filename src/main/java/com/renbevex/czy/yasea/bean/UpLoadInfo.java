/*
 * Holds an upload result: a status string and a list of uploaded file entries. Each entry has a
 * hash, name, path and upload time, all stored as Strings with plain getters and setters.
 */
package com.renbevex.czy.yasea.bean;

import java.util.List;

public class UpLoadInfo {

    public String status;
    /**
     * Null until set, and getUpload returns this same list.
     */
    public List<UploadBean> upload;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<UploadBean> getUpload() {
        return upload;
    }

    public void setUpload(List<UploadBean> upload) {
        this.upload = upload;
    }

    public static class UploadBean {

        public String filehash;
        public String filename;
        /**
         * Stored exactly as given; no path check or normalisation happens here.
         */
        public String filepath;
        public String uploadtime;

        public String getFilehash() {
            return filehash;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public void setUploadtime(String uploadtime) {
            this.uploadtime = uploadtime;
        }
    }
}
