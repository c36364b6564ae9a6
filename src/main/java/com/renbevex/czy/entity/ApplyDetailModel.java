/*
 * Holds one response envelope in which a text code and message sit beside a single InfoData
 * record, and that record carries a nested OrderBean and a list of PartyInfoBean entries. Every
 * member is a public field with a plain getter and setter, so values move in and out unchanged: no
 * method checks, converts or copies anything. The object graph is filled and read by code outside
 * this class, and any field nothing has set stays null.
 */
package com.renbevex.czy.entity;

import java.util.List;

public class ApplyDetailModel {

    /**
     * Kept as a String rather than a number, so callers compare it as text; nothing in this class
     * gives it a meaning.
     */
    public String code;
    /**
     * Holds a single record, where ApplyModel keeps a list in the same position; it stays null
     * until set, so callers must check it before reading nested fields.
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
     * Static nested, so it can be built without an enclosing ApplyDetailModel; it does not
     * implement Serializable, unlike ApplyModel.InfoData and CityModel.CityBean.
     */
    public static class InfoData {

        public String user_name;
        public String remark;
        public String gzcUuid;
        public String user;
        public String user_id;
        public String bsdtName;
        public String fyyzName;
        public String gzsxName;
        public String ytCode;
        public String ytName;
        public OrderBean order;
        public String bsdtUuid;
        public String contactNumber;
        public String uuid;
        public String sydCode;
        public String sydName;
        public String status;
        public String matter;
        public String gzsxCode;
        /**
         * Held as raw text: whatever structure it carries is not parsed here, so callers decode it
         * themselves, and the same goes for dsrsJson below.
         */
        public String gzsxJson;
        public String dsrsJson;
        public String fyyzCode;
        public String gzcName;
        public String sxlxCode;
        public String sxlxName;

        /**
         * The getter returns this same list, not a copy, so adding or removing through it changes
         * the model; it is null until set, which callers must tell apart from an empty list.
         */
        public List<PartyInfoBean> applicant;

        public List<PartyInfoBean> getApplicant() {
            return applicant;
        }

        public void setApplicant(List<PartyInfoBean> applicant) {
            this.applicant = applicant;
        }

        public String getSxlxCode() {
            return sxlxCode;
        }

        public void setSxlxCode(String sxlxCode) {
            this.sxlxCode = sxlxCode;
        }

        public String getSxlxName() {
            return sxlxName;
        }

        public void setSxlxName(String sxlxName) {
            this.sxlxName = sxlxName;
        }

        public String getGzsxName() {
            return gzsxName;
        }

        public void setGzsxName(String gzsxName) {
            this.gzsxName = gzsxName;
        }

        public String getGzcName() {
            return gzcName;
        }

        public void setGzcName(String gzcName) {
            this.gzcName = gzcName;
        }

        public String getFyyzName() {
            return fyyzName;
        }

        public void setFyyzName(String fyyzName) {
            this.fyyzName = fyyzName;
        }

        public String getFyyzCode() {
            return fyyzCode;
        }

        public void setFyyzCode(String fyyzCode) {
            this.fyyzCode = fyyzCode;
        }

        public String getGzcUuid() {
            return gzcUuid;
        }

        public void setGzcUuid(String gzcUuid) {
            this.gzcUuid = gzcUuid;
        }

        public String getDsrsJson() {
            return dsrsJson;
        }

        public void setDsrsJson(String dsrsJson) {
            this.dsrsJson = dsrsJson;
        }

        /**
         * Declared after the earlier accessors but behaves like every other field: public, null by
         * default and reachable both directly and through its getter and setter.
         */
        public String webCaseMatterInfo_all;

        public String getWebCaseMatterInfo_all() {
            return webCaseMatterInfo_all;
        }

        public void setWebCaseMatterInfo_all(final String webCaseMatterInfo_all) {
            this.webCaseMatterInfo_all = webCaseMatterInfo_all;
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

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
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

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getBsdtName() {
            return bsdtName;
        }

        public void setBsdtName(String bsdtName) {
            this.bsdtName = bsdtName;
        }

        public String getYtCode() {
            return ytCode;
        }

        public void setYtCode(String ytCode) {
            this.ytCode = ytCode;
        }

        /**
         * Returns the nested OrderBean by reference, so changes made to it show through this
         * record; it is null when no order was set.
         */
        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public String getBsdtUuid() {
            return bsdtUuid;
        }

        public void setBsdtUuid(String bsdtUuid) {
            this.bsdtUuid = bsdtUuid;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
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

        public String getSydName() {
            return sydName;
        }

        public void setSydName(String sydName) {
            this.sydName = sydName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getYtName() {
            return ytName;
        }

        public void setYtName(String ytName) {
            this.ytName = ytName;
        }

        public String getMatter() {
            return matter;
        }

        public void setMatter(String matter) {
            this.matter = matter;
        }

        /**
         * Static and nested inside InfoData, so code outside refers to it as
         * ApplyDetailModel.InfoData.OrderBean and can create it without an InfoData instance.
         */
        public static class OrderBean {
            public String order_number;
            /**
             * A boxed Double, so it can be null when no price is present; unboxing that null into
             * a double throws NullPointerException. Being binary floating point, a value such as
             * 0.1 is stored only approximately, so sums of several prices can carry tiny rounding
             * errors.
             */
            public Double price;
            /**
             * Stored as a plain String; no URL parsing or format check happens in this class.
             */
            public String pay_url;

            public String getOrder_number() {
                return order_number;
            }

            public void setOrder_number(String order_number) {
                this.order_number = order_number;
            }

            public Double getPrice() {
                return price;
            }

            public void setPrice(Double price) {
                this.price = price;
            }

            public String getPay_url() {
                return pay_url;
            }

            public void setPay_url(String pay_url) {
                this.pay_url = pay_url;
            }
        }

    }
}
