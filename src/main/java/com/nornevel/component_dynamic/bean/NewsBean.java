/*
 * Read-only news item of picture, topic, intro, date and URL strings; date is never parsed here,
 * so ordering by it is textual unless callers convert it.
 */
package com.nornevel.component_dynamic.bean;

public class NewsBean {
    private String pic;
    private String topic;
    private String intro;
    private String date;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTopic() {
        return topic;
    }

    public String getIntro() {
        return intro;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
