/*
 * Holds a response envelope whose data is an InfoData wrapper that pairs an int count with a list
 * of CityBean records. CityBean is a sibling static class, not nested inside InfoData, and it is
 * the only type here that implements Serializable. Every field is public and every accessor reads
 * or writes it directly, so the same values are reachable either way and nothing is validated,
 * converted or copied.
 */
package com.renbevex.czy.entity;

import java.io.Serializable;
import java.util.List;

public class CityModel {

    /**
     * Text, so the caller compares it as a string; the class assigns it no meaning.
     */
    public String code;
    /**
     * A wrapper object rather than a list, so reaching the records takes two steps,
     * getData().getData(), and either step can return null until set.
     */
    public InfoData data;
    public String msg;

    public String getCode() {
        return code;
    }

    public InfoData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(InfoData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Does not implement Serializable, unlike CityBean, so only the list items can go through Java
     * serialization.
     */
    public static class InfoData {

        /**
         * A primitive int that is never derived from the list: nothing here keeps it equal to
         * data.size(), so a count of 25 alongside 10 list items is allowed, and an unset count
         * reads 0 rather than null.
         */
        public int count;
        /**
         * Returned by reference, so edits made through getData() change this wrapper's list; it is
         * null, not empty, when unset.
         */
        public List<CityBean> data;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<CityBean> getData() {
            return data;
        }

        public void setData(List<CityBean> data) {
            this.data = data;
        }

    }

    /**
     * The class declares no serialVersionUID, so the JVM derives one from the class shape and any
     * field change makes bytes serialized earlier unreadable. Every field is a String, so
     * serializing a bean never fails on a field. With no equals, hashCode or toString override,
     * beans compare by identity and print as the class name followed by a hash code.
     */
    public static class CityBean implements Serializable {

        /**
         * Date-like values here, such as adddate, editdate, passDate, cardDate and partyDate, are
         * plain text; no parsing or format check happens in this class.
         */
        public String adddate;
        public String charity;
        public String authDepartment;
        public String officeAreaSize;
        /**
         * uuid, id, parentUuid and the code fields are all free text; the class neither requires
         * any of them nor links one bean to another through them.
         */
        public String uuid;
        public String postCode;
        public String localJudiCode;
        public String orgLevel;
        public String parentJudiCode;
        public String orgNo;
        public String passDate;
        public String name;
        public String shortName;
        public String edituser;
        public String enName;
        public String instituteCode;
        public String structureType;
        public String adduser;
        public String editdate;
        public String activityArea;
        public String parentUuid;
        public String xforeign;
        public String sysOrgType;
        /**
         * Stored as given, like email and fax below, so empty text, stray spaces or badly formed
         * values pass through unchanged.
         */
        public String contactNumber;
        public String activityAreaName;
        public String fax;
        public String email;
        public String status;
        public String affairs;
        public String id;
        public String licNo;
        public String cardDate;
        public String address;
        public String unifiedCode;
        public String introduce;




        /**
         * Declared after a run of blank lines together with its accessors; apart from its position
         * it is a plain String field like the rest.
         */
        public String itemx;

        public String getItemx() {
            return itemx;
        }

        public void setItemx(String itemx) {
            this.itemx = itemx;
        }

        public String getXforeign() {
            return xforeign;
        }

        public void setXforeign(String xforeign) {
            this.xforeign = xforeign;
        }
        /**
         * These five fields come after the itemx and xforeign accessors; Java lets members appear
         * in any order, so the position has no effect on behaviour.
         */
        public String website;
        public String remark;
        public String workingTime;
        public String partyDate;
        public String partyCharity;

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getWorkingTime() {
            return workingTime;
        }

        public void setWorkingTime(String workingTime) {
            this.workingTime = workingTime;
        }

        public String getPartyDate() {
            return partyDate;
        }

        public void setPartyDate(String partyDate) {
            this.partyDate = partyDate;
        }

        public String getPartyCharity() {
            return partyCharity;
        }

        public void setPartyCharity(String partyCharity) {
            this.partyCharity = partyCharity;
        }




        public String getAdddate() {
            return adddate;
        }

        public void setAdddate(String adddate) {
            this.adddate = adddate;
        }

        public String getCharity() {
            return charity;
        }

        public void setCharity(String charity) {
            this.charity = charity;
        }

        public String getAuthDepartment() {
            return authDepartment;
        }

        public void setAuthDepartment(String authDepartment) {
            this.authDepartment = authDepartment;
        }

        public String getOfficeAreaSize() {
            return officeAreaSize;
        }

        public void setOfficeAreaSize(String officeAreaSize) {
            this.officeAreaSize = officeAreaSize;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public String getLocalJudiCode() {
            return localJudiCode;
        }

        public void setLocalJudiCode(String localJudiCode) {
            this.localJudiCode = localJudiCode;
        }

        public String getOrgLevel() {
            return orgLevel;
        }

        public void setOrgLevel(String orgLevel) {
            this.orgLevel = orgLevel;
        }

        public String getParentJudiCode() {
            return parentJudiCode;
        }

        public void setParentJudiCode(String parentJudiCode) {
            this.parentJudiCode = parentJudiCode;
        }

        public String getOrgNo() {
            return orgNo;
        }

        public void setOrgNo(String orgNo) {
            this.orgNo = orgNo;
        }

        public String getPassDate() {
            return passDate;
        }

        public void setPassDate(String passDate) {
            this.passDate = passDate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getEdituser() {
            return edituser;
        }

        public void setEdituser(String edituser) {
            this.edituser = edituser;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public String getInstituteCode() {
            return instituteCode;
        }

        public void setInstituteCode(String instituteCode) {
            this.instituteCode = instituteCode;
        }

        public String getStructureType() {
            return structureType;
        }

        public void setStructureType(String structureType) {
            this.structureType = structureType;
        }

        public String getAdduser() {
            return adduser;
        }

        public void setAdduser(String adduser) {
            this.adduser = adduser;
        }

        public String getEditdate() {
            return editdate;
        }

        public void setEditdate(String editdate) {
            this.editdate = editdate;
        }

        public String getActivityArea() {
            return activityArea;
        }

        public void setActivityArea(String activityArea) {
            this.activityArea = activityArea;
        }

        public String getParentUuid() {
            return parentUuid;
        }

        public void setParentUuid(String parentUuid) {
            this.parentUuid = parentUuid;
        }

        public String getSysOrgType() {
            return sysOrgType;
        }

        public void setSysOrgType(String sysOrgType) {
            this.sysOrgType = sysOrgType;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public String getActivityAreaName() {
            return activityAreaName;
        }

        public void setActivityAreaName(String activityAreaName) {
            this.activityAreaName = activityAreaName;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAffairs() {
            return affairs;
        }

        public void setAffairs(String affairs) {
            this.affairs = affairs;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLicNo() {
            return licNo;
        }

        public void setLicNo(String licNo) {
            this.licNo = licNo;
        }

        public String getCardDate() {
            return cardDate;
        }

        public void setCardDate(String cardDate) {
            this.cardDate = cardDate;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getUnifiedCode() {
            return unifiedCode;
        }

        public void setUnifiedCode(String unifiedCode) {
            this.unifiedCode = unifiedCode;
        }

        public String getIntroduce() {
            return introduce;
        }

        /**
         * Like every setter in CityBean, it stores the value exactly as passed; passing null
         * clears the field, and nothing restores an earlier value.
         */
        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }
}
