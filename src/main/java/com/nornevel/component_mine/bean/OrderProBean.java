/*
 * One product order with picture, topic, price and date, all strings.
 */
package com.nornevel.component_mine.bean;

public class OrderProBean {
    private String pic;
    private String topic;
    private String price;
    private String date;

    public String getPic() {
        return pic;
    }

    public String getTopic() {
        return topic;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }
}
