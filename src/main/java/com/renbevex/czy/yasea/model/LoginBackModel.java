/*
 * Models a login response envelope: string code, message and a DataBean carrying identity fields,
 * a certificate token and signature, a file path, a certification flag, birth date, id type and
 * gender. Only DataBean implements Serializable, so it can be stored or passed on its own while
 * the outer envelope cannot go through Java serialization. Every accessor simply reads or writes
 * its public field.
 */
package com.renbevex.czy.yasea.model;

import java.io.Serializable;

public class LoginBackModel {

    public DataBean data;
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
     * Unset fields keep Java defaults: strings null, is_certificated false and gender 0, so a
     * record missing those values reads as uncertified with gender 0.
     */
    public static class DataBean implements Serializable{

        public String uid;
        public String real_name;
        public String idcard_number;
        public String phone_number;
        public String create_time;
        public String certToken;
        public String certTokenSignature;
        public String file_path;
        //账户是否认证过
        public boolean is_certificated;

        //出生日期
        public String birth_date;

        //身份证号码使用哪种证件号码类型
        public String id_type;

        //性别
        public int gender;

        /**
         * birth_date and id_type are plain strings with no format check; whatever text was
         * supplied is returned unchanged.
         */
        public String getBirth_date() {
            return birth_date;
        }

        public void setBirth_date(String birth_date) {
            this.birth_date = birth_date;
        }

        public String getId_type() {
            return id_type;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getUid() {
            return uid;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getIdcard_number() {
            return idcard_number;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getCreate_time() {
            return create_time;
        }

        /**
         * certToken and certTokenSignature have both getter and setter, so later code can
         * overwrite them on the same DataBean that was received.
         */
        public String getCertToken() {
            return certToken;
        }

        public void setCertToken(String certToken) {
            this.certToken = certToken;
        }

        public String getCertTokenSignature() {
            return certTokenSignature;
        }

        public void setCertTokenSignature(String certTokenSignature) {
            this.certTokenSignature = certTokenSignature;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public boolean isIs_certificated() {
            return is_certificated;
        }

        public void setIs_certificated(boolean is_certificated) {
            this.is_certificated = is_certificated;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setIdcard_number(String idcard_number) {
            this.idcard_number = idcard_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Prints uid, real_name, idcard_number, phone_number and create_time only; certToken,
         * certTokenSignature, file_path, is_certificated, birth_date, id_type and gender are left
         * out of the text.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "uid='" + uid + '\'' +
                    ", real_name='" + real_name + '\'' +
                    ", idcard_number='" + idcard_number + '\'' +
                    ", phone_number='" + phone_number + '\'' +
                    ", create_time='" + create_time + '\'' +
                    '}';
        }
    }
}
