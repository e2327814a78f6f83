/*
 * Carries one search string to its listeners; it has no setter.
 */
package com.nornevel.component_video.bean.event;

/**
 * The text searched in ViderSearchActivity.
 */
public class VideoSearchEvent {
    String text;

    public VideoSearchEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
