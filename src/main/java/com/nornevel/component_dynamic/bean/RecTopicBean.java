/*
 * Read-only topic record of id, picture and topic text, which default to 0 and null.
 */
package com.nornevel.component_dynamic.bean;

public class RecTopicBean {
    private int id;
    private String pic;
    private String topic;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getTopic() {
        return topic;
    }
}
