/*
 * Paged payment-record response: count is the overall total, and data holds the current page of
 * PayBean orders.
 */
package com.renbevex.czy.entity;

import com.renbevex.czy.yasea.model.BaseModel;

import java.util.List;

/**
 * 支付记录分页：data.count 为总数，data.data 为本页订单。
 */
public class PayRecordsModel extends BaseModel {

    public InfoData data;

    public InfoData getData() {
        return data;
    }

    public static class InfoData {
        public int count;
        public List<PayBean> data;

        public int getCount() {
            return count;
        }

        public List<PayBean> getData() {
            return data;
        }
    }

    /**
     * 订单：price 为金额，0 表示免费（直接结算）；paystatus 为支付状态的文字。
     */
    public static class PayBean {
        public String order_num;
        public String name;
        public String create_time;
        /**
         * price is a double. 0 parses exactly, so the free case can be tested with equality, but
         * amounts such as 0.1 are not exact.
         */
        public double price;
        public String paystatus;

        public String getOrder_num() {
            return order_num;
        }

        public String getName() {
            return name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public double getPrice() {
            return price;
        }

        public String getPaystatus() {
            return paystatus;
        }

        /**
         * Only paystatus has a setter; the other fields keep what the parser filled in.
         */
        public void setPaystatus(String paystatus) {
            this.paystatus = paystatus;
        }
    }
}
