/*
 * Describes a report result: code and status strings plus a list of entries. Each entry gives a
 * file's hash, name, path, size, location and dates, together with its report path, report size,
 * report upload time and a download status. Sizes and times are kept as Strings, not numbers. Each
 * entry also has five public fields without accessors, name, key, isGroup, names and urls, and
 * isGroup flags an entry as a group.
 */
package com.renbevex.czy.yasea.bean;

import java.util.List;

public class UpLoadPdfInfo {

    /**
     * Both code and status are kept, and nothing here defines how the two relate.
     */
    public String code;
    public String status;
    /**
     * Null until set, and getResult returns this same list rather than a copy.
     */
    public List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        public String date_from;
        public String downloadStatus;
        public String filehash;
        public String filename;
        public String filepath;
        /**
         * Size as text, so any arithmetic on it needs parsing by whoever reads it; reportsize is
         * handled the same way.
         */
        public String filesize;
        public String location;
        public String reportpath;
        public String reportsize;
        public String uploadreporttime;
        public String uploadtime;

        public String getDate_from() {
            return date_from;
        }

        public void setDate_from(String date_from) {
            this.date_from = date_from;
        }

        public String getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(String downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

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

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getReportpath() {
            return reportpath;
        }

        public void setReportpath(String reportpath) {
            this.reportpath = reportpath;
        }

        public String getReportsize() {
            return reportsize;
        }

        public void setReportsize(String reportsize) {
            this.reportsize = reportsize;
        }

        public String getUploadreporttime() {
            return uploadreporttime;
        }

        public void setUploadreporttime(String uploadreporttime) {
            this.uploadreporttime = uploadreporttime;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public void setUploadtime(String uploadtime) {
            this.uploadtime = uploadtime;
        }


        /**
         * These five fields have no getters or setters and are reached directly as public fields.
         */
        public String name;
        public String key;

        /**
         * Starts false, so an entry counts as an ungrouped one until this is set.
         */
        public  boolean isGroup = false;//是否为分组
        /**
         * Nothing here keeps names and urls the same length or pairs them by index.
         */
        public String [] names;
        public String [] urls;
    }

}
