/*
 * Parses the evidence list response. It holds a page of ProofBean records with the total count,
 * plus the user's quota figures: stored count, free count, free space and unit prices. Records
 * keep the server's text and add a local checked flag.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

import java.util.List;

/**
 * 存证列表（data.data，分页总数 data.count）及存证额度：已存数量、免费份数、免费流量（MB）和单价（元）。
 */
public class ProofListData extends BaseModel {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * count totals the listed records across pages, while data holds only this page.
         */
        public int count;
        public List<ProofBean> data;
        public int fixed_evidence_count;
        /**
         * Free count comes as a total and a remainder, so used equals total minus left; for
         * example, 10 total and 3 left means 7 used.
         */
        public int total_free_count;
        public int left_free_count;
        /**
         * Free space is a double in MB, so a figure such as 12.5 keeps its fraction.
         */
        public double total_free_space;
        public double left_free_space;
        /**
         * Unit prices are strings, unlike the numeric quota fields, so arithmetic on them needs
         * parsing, which fails on empty or non-numeric text.
         */
        public String forensics_unit_price;
        public String fixed_file_unit_price;

        public int getCount() {
            return count;
        }

        public List<ProofBean> getData() {
            return data;
        }

        public int getFixed_evidence_count() {
            return fixed_evidence_count;
        }

        public int getTotal_free_count() {
            return total_free_count;
        }

        public int getLeft_free_count() {
            return left_free_count;
        }

        public double getTotal_free_space() {
            return total_free_space;
        }

        public double getLeft_free_space() {
            return left_free_space;
        }

        public String getForensics_unit_price() {
            return forensics_unit_price;
        }

        public String getFixed_file_unit_price() {
            return fixed_file_unit_price;
        }

        /**
         * 一条存证：price 为金额（元），status 为状态文字；checked 只在本地标记选中。
         */
        public static class ProofBean {
            public String fix_id;
            public String file_name;
            public String forensics_time;
            public String order_number;
            /**
             * Here price is a String, unlike the double in PayRecordsModel.PayBean.
             */
            public String price;
            public String status;
            /**
             * checked starts false on every parse, and only setChecked changes it.
             */
            public boolean checked;

            public String getFix_id() {
                return fix_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getForensics_time() {
                return forensics_time;
            }

            public String getOrder_number() {
                return order_number;
            }

            public String getPrice() {
                return price;
            }

            public String getStatus() {
                return status;
            }

            /**
             * status and checked are the only fields that can change after parsing.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
