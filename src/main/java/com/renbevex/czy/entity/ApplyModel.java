/*
 * Holds a response envelope whose data field is a list of InfoData records, each a flat set of
 * text fields plus a few typed ones. Only InfoData implements Serializable, not the outer
 * ApplyModel, so it is the list items rather than the envelope that can go through Java
 * serialization. Every accessor reads or writes its field directly with no checks, and toString
 * reports just two fields, so log output shows only part of a record.
 */
package com.renbevex.czy.entity;

import java.io.Serializable;
import java.util.List;

public class ApplyModel {

    /**
     * Text, not a number, so callers compare it as a string; nothing here interprets it.
     */
    public String code;
    /**
     * A list here, where ApplyDetailModel keeps a single record; the getter hands back this same
     * list, so changes through it affect the model, and it is null rather than empty until set.
     */
    public List<InfoData> data;
    public String msg;

    public String getCode() {
        return code;
    }

    public List<InfoData> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<InfoData> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The class declares no serialVersionUID, so the JVM computes one from the class shape;
     * adding, removing or retyping a field changes it, and bytes written before such a change then
     * fail to deserialize with InvalidClassException. Every field type here (String, long,
     * Boolean) is itself serializable, so writing a record does not fail on any field.
     */
    public static class InfoData implements Serializable {

        /**
         * Includes only status and name, each wrapped in single quotes; a record with status set
         * to A and name unset prints as InfoData{status='A', name='null'}, because string
         * concatenation turns a null reference into the word null.
         */
        @Override
        public String toString() {
            return "InfoData{" +
                    "status='" + status + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * 状态
         */
        public String status;

        // 名称
        public String name;
        public String gzcName;
        public String gzcUuid;
        // 证件号码
        public String certificate_number;
        public String dataSource;
        /**
         * 备注
         */
        public String remark;
        public String user;
        public String bsdtName;
        /**
         * 委办局
         */
        public String wbjNo;
        public String fyyzCode;
        /**
         * 法院
         */
        public String fyyzName;
        /**
         * 申请日期
         */
        public String adddate;
        public String gzsxName;
        public String ytCode;
        public String ytName;
        public String forensics_location;
        public String lyZjhm;
        public String language;
        /**
         * Times and dates such as verify_time, forensics_time, service_time, adddate and editdate
         * are kept as text; this class does not parse or check them, so sorting them as strings
         * only matches time order when every value uses the same fixed-width, largest-unit-first
         * layout.
         */
        public String verify_time;
        public String bsdtUuid;
        public String forensics_time;
        public String service_time;
        /**
         * The record has both uuid and id, and nothing in this class ties them together or
         * requires either; neither appears in toString, and equals and hashCode are not
         * overridden, so two records with the same id are still unequal objects in lists and sets.
         */
        public String uuid;
        public String sydCode;
        public String area;
        public String sydName;
        public String dsrsUuid;
        /**
         * Raw text: any structure inside it, as with gzsxJson, is decoded by the caller, not by
         * this class.
         */
        public String dsrsJson;
        public String dsrsName;
        public String verify_id;
        public String lyZjlx;
        public String office;
        public String lyName;
        /**
         * 申请事项
         */
        public String matter;
        public String lyLx;
        public String lyLxdh;
        /**
         * A String named data inside an item of the outer data list; the two are unrelated, so
         * model.getData() returns the list while an item's getData() returns this text.
         */
        public String data;
        public String adduser;
        public String caseType;
        public String verify_location;
        /**
         * 文件
         */
        public String file;
        /**
         * 标识
         */
        public String id;
        public String gzsxCode;
        public String gzsxJson;

        /**
         * A primitive long, so it reads 0 both when the size really is zero and when no value was
         * ever set; it cannot be null, unlike the boxed is_successed below.
         */
        public long file_size;

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGzcName() {
            return gzcName;
        }

        public void setGzcName(String gzcName) {
            this.gzcName = gzcName;
        }

        public String getGzcUuid() {
            return gzcUuid;
        }

        public void setGzcUuid(String gzcUuid) {
            this.gzcUuid = gzcUuid;
        }

        public String getCertificate_number() {
            return certificate_number;
        }

        public void setCertificate_number(String certificate_number) {
            this.certificate_number = certificate_number;
        }

        public String getDataSource() {
            return dataSource;
        }

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getBsdtName() {
            return bsdtName;
        }

        public void setBsdtName(String bsdtName) {
            this.bsdtName = bsdtName;
        }

        public String getWbjNo() {
            return wbjNo;
        }

        public void setWbjNo(String wbjNo) {
            this.wbjNo = wbjNo;
        }

        public String getFyyzCode() {
            return fyyzCode;
        }

        public void setFyyzCode(String fyyzCode) {
            this.fyyzCode = fyyzCode;
        }

        public String getFyyzName() {
            return fyyzName;
        }

        public void setFyyzName(String fyyzName) {
            this.fyyzName = fyyzName;
        }

        public String getAdddate() {
            return adddate;
        }

        public void setAdddate(String adddate) {
            this.adddate = adddate;
        }

        public String getGzsxName() {
            return gzsxName;
        }

        public void setGzsxName(String gzsxName) {
            this.gzsxName = gzsxName;
        }

        public String getYtCode() {
            return ytCode;
        }

        public void setYtCode(String ytCode) {
            this.ytCode = ytCode;
        }

        public String getYtName() {
            return ytName;
        }

        public void setYtName(String ytName) {
            this.ytName = ytName;
        }

        public String getForensics_location() {
            return forensics_location;
        }

        public void setForensics_location(String forensics_location) {
            this.forensics_location = forensics_location;
        }

        public String getLyZjhm() {
            return lyZjhm;
        }

        public void setLyZjhm(String lyZjhm) {
            this.lyZjhm = lyZjhm;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getVerify_time() {
            return verify_time;
        }

        public void setVerify_time(String verify_time) {
            this.verify_time = verify_time;
        }

        public String getBsdtUuid() {
            return bsdtUuid;
        }

        public void setBsdtUuid(String bsdtUuid) {
            this.bsdtUuid = bsdtUuid;
        }

        public String getForensics_time() {
            return forensics_time;
        }

        public void setForensics_time(String forensics_time) {
            this.forensics_time = forensics_time;
        }

        public String getService_time() {
            return service_time;
        }

        public void setService_time(String service_time) {
            this.service_time = service_time;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getSydCode() {
            return sydCode;
        }

        public void setSydCode(String sydCode) {
            this.sydCode = sydCode;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getSydName() {
            return sydName;
        }

        public void setSydName(String sydName) {
            this.sydName = sydName;
        }

        public String getDsrsUuid() {
            return dsrsUuid;
        }

        public void setDsrsUuid(String dsrsUuid) {
            this.dsrsUuid = dsrsUuid;
        }

        public String getDsrsJson() {
            return dsrsJson;
        }

        public void setDsrsJson(String dsrsJson) {
            this.dsrsJson = dsrsJson;
        }

        public String getDsrsName() {
            return dsrsName;
        }

        public void setDsrsName(String dsrsName) {
            this.dsrsName = dsrsName;
        }

        public String getVerify_id() {
            return verify_id;
        }

        public void setVerify_id(String verify_id) {
            this.verify_id = verify_id;
        }

        public String getLyZjlx() {
            return lyZjlx;
        }

        public void setLyZjlx(String lyZjlx) {
            this.lyZjlx = lyZjlx;
        }

        public String getOffice() {
            return office;
        }

        public void setOffice(String office) {
            this.office = office;
        }

        public String getLyName() {
            return lyName;
        }

        public void setLyName(String lyName) {
            this.lyName = lyName;
        }

        public String getMatter() {
            return matter;
        }

        public void setMatter(String matter) {
            this.matter = matter;
        }

        public String getLyLx() {
            return lyLx;
        }

        public void setLyLx(String lyLx) {
            this.lyLx = lyLx;
        }

        public String getLyLxdh() {
            return lyLxdh;
        }

        public void setLyLxdh(String lyLxdh) {
            this.lyLxdh = lyLxdh;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getAdduser() {
            return adduser;
        }

        public void setAdduser(String adduser) {
            this.adduser = adduser;
        }

        public String getCaseType() {
            return caseType;
        }

        public void setCaseType(String caseType) {
            this.caseType = caseType;
        }

        public String getVerify_location() {
            return verify_location;
        }

        public void setVerify_location(String verify_location) {
            this.verify_location = verify_location;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGzsxCode() {
            return gzsxCode;
        }

        public void setGzsxCode(String gzsxCode) {
            this.gzsxCode = gzsxCode;
        }

        public String getGzsxJson() {
            return gzsxJson;
        }

        public void setGzsxJson(String gzsxJson) {
            this.gzsxJson = gzsxJson;
        }

        public Boolean getIs_successed() {
            return is_successed;
        }

        public void setIs_successed(final Boolean is_successed) {
            this.is_successed = is_successed;
        }

        /**
         * A boxed Boolean with three states: true, false, or null when unset. Using
         * getIs_successed() directly in an if statement unboxes it and throws NullPointerException
         * on null, so test with Boolean.TRUE.equals(...) when an absent value must count as false.
         */
        public Boolean is_successed;

        public String editdate;

        public String getEditdate() {
            return editdate;
        }

        public void setEditdate(final String editdate) {
            this.editdate = editdate;
        }

        /**
         * Neither this nor adduser is filled in by the class itself; both hold whatever text the
         * producer of the record supplied, or null.
         */
        public String edituser;

        public String getEdituser() {
            return edituser;
        }

        public void setEdituser(final String edituser) {
            this.edituser = edituser;
        }

    }

}
