/*
 * Holds one video post and its author's details as loaded; it is Serializable so it can travel in
 * an Intent or Bundle. Only the comment count, follow flag, like count and like flag have setters,
 * so a screen can update them in place after an action while every other field stays as loaded.
 */
package com.nornevel.component_video.bean;

import java.io.Serializable;

/**
 * One video moment with its author (Api/User/moodDetail); moodComment answers the new comment count in it.
 */
public class VideoDetailBean implements Serializable {
    private int id;
    private int uid;
    private String face;
    private String nickname;
    private String topic;
    private String city;
    private String edu;
    private String age;
    private String video;
    private int comments;
    private int isfollow;
    private int likes;
    private int islikes;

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

    public String getEdu() {
        return edu;
    }

    public String getAge() {
        return age;
    }

    public String getVideo() {
        return video;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * likes and islikes are separate fields, so changing one leaves the other as it was; both must
     * be set to show a new like.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIslikes() {
        return islikes;
    }

    public void setIslikes(int islikes) {
        this.islikes = islikes;
    }
}
