/*
 * Models a response envelope of string code, message and one DataBean whose flat fields cover file
 * details, location and time, office, order numbers, price, status and key and token strings.
 * Every accessor only reads or writes its public field, with no checks or conversions, so unset
 * strings read as null and an unset file_size as 0.0. Unlike the Parcelable and Serializable
 * models beside it, neither class here implements either interface.
 */
package com.renbevex.czy.yasea.model;

public class ForensicsDetailModel {

    public DataBean data;
    /**
     * code is a String here, unlike the int code in ResultModule, so comparisons must use string
     * equality.
     */
    public String code;
    public String msg;

    public DataBean getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Passing null is accepted and makes getData return null, so readers of data must check it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Field names are snake_case and are the names any reflection-based mapper sees, so renaming a
     * field, even correcting its spelling, changes that name.
     */
    public static class DataBean {

        public String access_keyid;
        public String access_keysercret;
        public String file_key;
        public String file_name;
        /**
         * Stored as a double so fractional sizes survive; the unit is not fixed by this class.
         */
        public double file_size;
        public String fix_id;
        public String forensics_location;
        public String forensics_time;
        public String notary_office;
        public String order_num;
        /**
         * order_num and order_number are separate fields with their own accessors; setting one
         * leaves the other untouched.
         */
        public String order_number;
        public String orignal_file;
        /**
         * Kept as text with no parsing, so any arithmetic on price needs the caller to convert it
         * first.
         */
        public String price;
        public String status;
        public String sts_token;

        public String getAccess_keyid() {
            return access_keyid;
        }

        public String getAccess_keysercret() {
            return access_keysercret;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getFile_name() {
            return file_name;
        }

        public double getFile_size() {
            return file_size;
        }

        public String getFix_id() {
            return fix_id;
        }

        public String getForensics_location() {
            return forensics_location;
        }

        public String getForensics_time() {
            return forensics_time;
        }

        public String getNotary_office() {
            return notary_office;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getOrignal_file() {
            return orignal_file;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getSts_token() {
            return sts_token;
        }

        public void setAccess_keyid(String access_keyid) {
            this.access_keyid = access_keyid;
        }

        public void setAccess_keysercret(String access_keysercret) {
            this.access_keysercret = access_keysercret;
        }

        public void setFile_key(String file_key) {
            this.file_key = file_key;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setFile_size(double file_size) {
            this.file_size = file_size;
        }

        public void setFix_id(String fix_id) {
            this.fix_id = fix_id;
        }

        public void setForensics_location(String forensics_location) {
            this.forensics_location = forensics_location;
        }

        public void setForensics_time(String forensics_time) {
            this.forensics_time = forensics_time;
        }

        public void setNotary_office(String notary_office) {
            this.notary_office = notary_office;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public void setOrignal_file(String orignal_file) {
            this.orignal_file = orignal_file;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSts_token(String sts_token) {
            this.sts_token = sts_token;
        }
    }
}
