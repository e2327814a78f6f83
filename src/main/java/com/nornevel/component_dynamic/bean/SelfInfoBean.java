/*
 * Profile data of one member with photos, tag lists, moments, hobbies and gifts. Everything is
 * read-only except isfollow, whose setter lets a screen change the follow state on the same
 * object. Each list getter returns the stored reference, so a list is null when absent, and
 * changes made through it alter the bean itself.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

/**
 * Another member's homepage (Api/User/homepage).
 */
public class SelfInfoBean {
    private int id;
    private String nickname;
    private String userface;
    private int isfollow;
    private int isauth;
    private String mood;
    /**
     * moving_count and gift_count are separate ints; nothing here ties them to the sizes of the
     * moving and gift lists, so the two can differ.
     */
    private int moving_count;
    private int gift_count;
    private String city;
    private String age;
    private List<String> photo;
    private List<String> tag1;
    private List<String> tag2;
    private List<String> matetag;
    private List<MovingBean> moving;
    private List<HobbyBean> hobby;
    private List<GiftBean> gift;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserface() {
        return userface;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getIsauth() {
        return isauth;
    }

    public String getMood() {
        return mood;
    }

    public int getMoving_count() {
        return moving_count;
    }

    public int getGift_count() {
        return gift_count;
    }

    public String getCity() {
        return city;
    }

    public String getAge() {
        return age;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public List<String> getTag1() {
        return tag1;
    }

    public List<String> getTag2() {
        return tag2;
    }

    public List<String> getMatetag() {
        return matetag;
    }

    public List<MovingBean> getMoving() {
        return moving;
    }

    public List<HobbyBean> getHobby() {
        return hobby;
    }

    public List<GiftBean> getGift() {
        return gift;
    }

    /**
     * The nested entries are static and have only getters: a moment is reduced to one picture, a
     * hobby to topic and content, and a gift to topic and picture.
     */
    public static class MovingBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }

    public static class HobbyBean {
        private String topic;
        private String content;

        public String getTopic() {
            return topic;
        }

        public String getContent() {
            return content;
        }
    }

    public static class GiftBean {
        private String topic;
        private String pic;

        public String getTopic() {
            return topic;
        }

        public String getPic() {
            return pic;
        }
    }
}
