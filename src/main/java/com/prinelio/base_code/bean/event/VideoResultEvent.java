/*
 * Event holding the url of the recorded or chosen video; the url is fixed when the event is built.
 */
package com.prinelio.base_code.bean.event;

/**
 * desc: 录制或选择的视频
 */
public class VideoResultEvent {

    private String url;

    public VideoResultEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
