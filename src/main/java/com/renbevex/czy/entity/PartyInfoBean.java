/*
 * Holds one party to a notarial application as plain string fields, each with a getter and setter.
 * Gender is stored as a code and birthday as formatted text. The class is Serializable, so all
 * fields must stay serializable.
 */
package com.renbevex.czy.entity;

import java.io.Serializable;

/**
 * 当事人：姓名、证件（dsrZjlx 证件类型，dsrZjhm 证件号码）、联系方式、地址；dsrGender 1 男 2 女，dsrBirthday 为 yyyy-MM-dd。
 * 提交申请时以 Gson 转为 dsrsJson。
 */
public class PartyInfoBean implements Serializable {

    /**
     * uuid can be set locally as well as parsed.
     */
    public String uuid;
    public String dsrName;
    public String dsrZjhm;
    /**
     * Every field is a String, including codes such as the document type, so Gson writes each as a
     * JSON string.
     */
    public String dsrZjlx;
    public String dsrCellPhone;
    public String dsrFyName;
    public String dsrCyName;
    public String dsrZjAddress;
    public String dsrFixedTel;
    public String dsrEmail;
    public String dsrAddress;
    /**
     * dsrIsLqr is text, not a boolean, so whatever value arrives is written back unchanged.
     */
    public String dsrIsLqr;
    /**
     * Nothing here parses or checks the yyyy-MM-dd form, so a malformed date is kept as given.
     */
    public String dsrBirthday;
    /**
     * Gender is the text 1 or 2, not a number; any other value is stored without a check.
     */
    public String dsrGender;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 列表中显示的名字，即当事人姓名。
     */
    public String getName() {
        // getName and getDsrName read the same field, so a change to dsrName shows in both.
        return dsrName;
    }

    public String getDsrName() {
        return dsrName;
    }

    /**
     * Setters store values as they are, including null and empty strings; no field is trimmed or
     * validated.
     */
    public void setDsrName(String dsrName) {
        this.dsrName = dsrName;
    }

    public String getDsrZjhm() {
        return dsrZjhm;
    }

    public void setDsrZjhm(String dsrZjhm) {
        this.dsrZjhm = dsrZjhm;
    }

    public String getDsrZjlx() {
        return dsrZjlx;
    }

    public void setDsrZjlx(String dsrZjlx) {
        this.dsrZjlx = dsrZjlx;
    }

    /**
     * Phone, fixed line and email are free text with no format checks here.
     */
    public String getDsrCellPhone() {
        return dsrCellPhone;
    }

    public void setDsrCellPhone(String dsrCellPhone) {
        this.dsrCellPhone = dsrCellPhone;
    }

    public String getDsrFyName() {
        return dsrFyName;
    }

    public void setDsrFyName(String dsrFyName) {
        this.dsrFyName = dsrFyName;
    }

    public String getDsrCyName() {
        return dsrCyName;
    }

    public void setDsrCyName(String dsrCyName) {
        this.dsrCyName = dsrCyName;
    }

    public String getDsrZjAddress() {
        return dsrZjAddress;
    }

    public void setDsrZjAddress(String dsrZjAddress) {
        this.dsrZjAddress = dsrZjAddress;
    }

    public String getDsrFixedTel() {
        return dsrFixedTel;
    }

    public void setDsrFixedTel(String dsrFixedTel) {
        this.dsrFixedTel = dsrFixedTel;
    }

    public String getDsrEmail() {
        return dsrEmail;
    }

    public void setDsrEmail(String dsrEmail) {
        this.dsrEmail = dsrEmail;
    }

    public String getDsrAddress() {
        return dsrAddress;
    }

    public void setDsrAddress(String dsrAddress) {
        this.dsrAddress = dsrAddress;
    }

    public String getDsrIsLqr() {
        return dsrIsLqr;
    }

    public void setDsrIsLqr(String dsrIsLqr) {
        this.dsrIsLqr = dsrIsLqr;
    }

    public String getDsrBirthday() {
        return dsrBirthday;
    }

    public void setDsrBirthday(String dsrBirthday) {
        this.dsrBirthday = dsrBirthday;
    }

    public String getDsrGender() {
        return dsrGender;
    }

    public void setDsrGender(String dsrGender) {
        this.dsrGender = dsrGender;
    }
}
