/*
 * Holds payment records. Each record has a date, price and name, all kept as strings. There are no
 * setters, so getPayRecord returns null unless the private field was filled by reflection, for
 * example by JSON parsing.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class AccountBean {
    private List<PayRecordBean> payRecord;

    public List<PayRecordBean> getPayRecord() {
        return payRecord;
    }

    public static class PayRecordBean {
        private String date;
        private String price;
        private String name;

        public String getDate() {
            return date;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }
    }
}
