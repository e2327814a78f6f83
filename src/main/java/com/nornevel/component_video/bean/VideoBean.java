/*
 * Read-only video entry holding a cover image URL, a title, and files, the playback URL passed on
 * when a cell is tapped.
 */
package com.nornevel.component_video.bean;

/**
 * One video of the channel lists (Api/Prop/getMyVideo).
 */
public class VideoBean {
    private String cover;
    private String topic;
    private String files;

    public String getCover() {
        return cover;
    }

    public String getTopic() {
        return topic;
    }

    public String getFiles() {
        return files;
    }
}
