package com.nornevel.component_video.bean.event;

/**
 * The text searched in ViderSearchActivity.
 */
public class VideoSearchEvent {
    String s;

    public VideoSearchEvent(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }
}
