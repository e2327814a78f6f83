/*
 * Groups text blocks (desc, info, safe), banner image strings, a list of price options and a list
 * of priced plans. Every amount is kept as a string, so arithmetic needs parsing by the caller.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class StarBean {
    private String desc;
    private String info;
    private String safe;
    private List<String> banner;
    private List<ListBean> list;
    private List<PriceArrBean> priceArr;

    public String getDesc() {
        return desc;
    }

    public String getInfo() {
        return info;
    }

    public String getSafe() {
        return safe;
    }

    public List<String> getBanner() {
        return banner;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<PriceArrBean> getPriceArr() {
        return priceArr;
    }

    /**
     * One price option: price, fubi and unit strings, kept exactly as received.
     */
    public static class ListBean {
        private String price;
        private String fubi;
        private String unit;

        public String getPrice() {
            return price;
        }

        public String getFubi() {
            return fubi;
        }

        public String getUnit() {
            return unit;
        }
    }

    /**
     * One priced plan: topic, price, day and dayprice strings. No relation between them is
     * computed here.
     */
    public static class PriceArrBean {
        private String topic;
        private String dayprice;
        private String price;
        private String day;

        public String getTopic() {
            return topic;
        }

        public String getDayprice() {
            return dayprice;
        }

        public String getPrice() {
            return price;
        }

        public String getDay() {
            return day;
        }
    }
}
