/*
 * Read-only gift record; id and price are strings, so any numeric use needs parsing by the caller.
 */
package com.nornevel.component_dynamic.bean;

public class GiftListBean {
    private String id;
    private String topic;
    private String pic;
    private String price;

    public String getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }
}
