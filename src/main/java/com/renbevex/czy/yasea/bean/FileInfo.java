/*
 * Holds one listing result: a total count and a list of file records. Each record carries an
 * address, device, report link, file name, numeric id, sha256 text, upload time and user. Both
 * classes are plain holders with public fields and matching getters and setters, and nothing here
 * checks or converts the values.
 */
package com.renbevex.czy.yasea.bean;

import java.util.List;

public class FileInfo {

    /**
     * Stored separately from files, and nothing here ties it to files.size().
     */
    public int total_count;
    public List<FilesBean> files;

    /**
     * Returns the list itself rather than a copy, so changes made through it are seen by this
     * object; it stays null until set.
     */
    public List<FilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<FilesBean> files) {
        this.files = files;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * One file record. Apart from the int id, every field is kept as a String, and upload_time is
     * not parsed here.
     */
    public static class FilesBean {

        public String address;
        public String device;
        public String evidence_report_url;
        public String file_name;
        public int id;
        /**
         * Kept as text, and no length or format check is done on it here.
         */
        public String sha256;
        public String upload_time;
        public String user;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getEvidence_report_url() {
            return evidence_report_url;
        }

        public void setEvidence_report_url(String evidence_report_url) {
            this.evidence_report_url = evidence_report_url;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSha256() {
            return sha256;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }

        public String getUpload_time() {
            return upload_time;
        }

        public void setUpload_time(String upload_time) {
            this.upload_time = upload_time;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
