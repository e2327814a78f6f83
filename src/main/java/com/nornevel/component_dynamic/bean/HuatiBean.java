/*
 * Read-only topic record of numeric id, picture, topic text and an int count, each left at its
 * default unless filled from outside.
 */
package com.nornevel.component_dynamic.bean;

public class HuatiBean {
    private int id;
    private String pic;
    private String topic;
    private int num;

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getTopic() {
        return topic;
    }

    public int getNum() {
        return num;
    }
}
