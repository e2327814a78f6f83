/*
 * Data of one posted moment: ids, author profile strings, text, date, media and counters. Only the
 * like, love and comment counts, the islikes and isloves flags and isfollow have setters, so a
 * screen can change those on the same object while everything else stays as loaded. Being
 * Serializable, the whole object, pic list included, is written out field by field when
 * serialized.
 */
package com.nornevel.component_dynamic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One moment (动态) of the moodList/topicDetail/homeMood lists; handed to the detail page as a Serializable.
 */
public class DongTaiBean implements Serializable {
    private int id;
    private int uid;
    private String face;
    private String nickname;
    private String topic;
    private String city;
    private String age;
    private String edu;
    private String content;
    private String date;
    private String video;
    /**
     * Java serialization of this bean needs the list held here to be a serializable
     * implementation, or writing the object throws NotSerializableException.
     */
    private List<String> pic;
    /**
     * The counters and flags below are plain ints whose setters do no range check, so keeping a
     * count in step with its flag is left to the callers.
     */
    private int likes;
    private int islikes;
    private int comments;
    private int loves;
    private int isloves;
    private int isfollow;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getFace() {
        return face;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTopic() {
        return topic;
    }

    public String getCity() {
        return city;
    }

    public String getAge() {
        return age;
    }

    public String getEdu() {
        return edu;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getVideo() {
        return video;
    }

    public List<String> getPic() {
        return pic;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIslikes() {
        return islikes;
    }

    public void setIslikes(int islikes) {
        this.islikes = islikes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLoves() {
        return loves;
    }

    public void setLoves(int loves) {
        this.loves = loves;
    }

    public int getIsloves() {
        return isloves;
    }

    public void setIsloves(int isloves) {
        this.isloves = isloves;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }
}
