/*
 * One income record shown by MingXiAdapter: date, price and name strings.
 */
package com.nornevel.component_mine.bean;

public class ProfitDetailBean {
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
