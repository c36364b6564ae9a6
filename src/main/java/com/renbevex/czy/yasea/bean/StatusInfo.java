/*
 * Carries a status string and a list of verification records. Each record holds two hashes,
 * fixedfilehash and uploadfilehash, along with fixedtime and verifytime, two user fields, and
 * page, session and log ids. Every value, including times and the same field, is a String with a
 * plain getter and setter, so any comparison or parsing is left to the code that reads it.
 */
package com.renbevex.czy.yasea.bean;

import java.util.List;

public class StatusInfo {

    public String status;
    /**
     * Null until set. getVerify hands back this same list rather than a copy.
     */
    public List<VerifyBean> verify;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<VerifyBean> getVerify() {
        return verify;
    }

    public void setVerify(List<VerifyBean> verify) {
        this.verify = verify;
    }

    public static class VerifyBean {

        public String filename;
        /**
         * Kept beside uploadfilehash as separate text, and this class does not compare the two.
         */
        public String fixedfilehash;
        public String fixedtime;
        public String idlog;
        public String pageid;
        /**
         * Held as text rather than a boolean, and nothing here limits which strings it may take.
         */
        public String same;
        public String sessionid;
        public String uploadfilehash;
        /**
         * Kept apart from userid, and nothing here requires the two to match.
         */
        public String uploaduserid;
        public String userid;
        /**
         * Stored as text, and no date parsing or ordering against fixedtime happens here.
         */
        public String verifytime;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFixedfilehash() {
            return fixedfilehash;
        }

        public void setFixedfilehash(String fixedfilehash) {
            this.fixedfilehash = fixedfilehash;
        }

        public String getFixedtime() {
            return fixedtime;
        }

        public void setFixedtime(String fixedtime) {
            this.fixedtime = fixedtime;
        }

        public String getIdlog() {
            return idlog;
        }

        public void setIdlog(String idlog) {
            this.idlog = idlog;
        }

        public String getPageid() {
            return pageid;
        }

        public void setPageid(String pageid) {
            this.pageid = pageid;
        }

        public String getSame() {
            return same;
        }

        public void setSame(String same) {
            this.same = same;
        }

        public String getSessionid() {
            return sessionid;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public String getUploadfilehash() {
            return uploadfilehash;
        }

        public void setUploadfilehash(String uploadfilehash) {
            this.uploadfilehash = uploadfilehash;
        }

        public String getUploaduserid() {
            return uploaduserid;
        }

        public void setUploaduserid(String uploaduserid) {
            this.uploaduserid = uploaduserid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getVerifytime() {
            return verifytime;
        }

        public void setVerifytime(String verifytime) {
            this.verifytime = verifytime;
        }
    }
}
