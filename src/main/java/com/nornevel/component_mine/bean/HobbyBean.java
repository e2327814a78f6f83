/*
 * Holds an int id plus topic and content text. With no setters, unset values read as 0 and null.
 */
package com.nornevel.component_mine.bean;

public class HobbyBean {
    private int id;
    private String topic;
    private String content;

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }
}
