/*
 * Read-only holder of topic, picture, URL and numeric id; with no setters or constructor, its
 * fields stay null or 0 unless filled from outside these methods.
 */
package com.nornevel.component_dynamic.bean;

public class ActionBean {
    private String topic;
    private String pic;
    private String url;
    private int id;

    public String getTopic() {
        return topic;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }
}
