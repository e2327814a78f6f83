/*
 * Nested, read-only response: one ShopBean with map and tel strings, a single banner string, and
 * lists of videos and people. Every getter hands back the stored reference, so each list is the
 * bean's own and stays null when absent. The nested classes are static, so each can be created
 * without an outer instance.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

public class OnlineShopBean {
    private ShopBean shop;
    private String banner;
    private List<VideoBean> video;
    private List<PersonBean> person;

    public ShopBean getShop() {
        return shop;
    }

    public String getBanner() {
        return banner;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public List<PersonBean> getPerson() {
        return person;
    }

    /**
     * Map and tel are plain strings, and nothing here checks their format.
     */
    public static class ShopBean {
        private String map;
        private String tel;

        public String getMap() {
            return map;
        }

        public String getTel() {
            return tel;
        }
    }

    /**
     * One video entry holding cover, topic and files, each a single read-only string.
     */
    public static class VideoBean {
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

    /**
     * One person entry; isauth, isvip and isstar are ints rather than booleans, and age, birthday
     * and height are strings, so callers decide how to read and compare them.
     */
    public static class PersonBean {
        private int id;
        private String realname;
        private String userface;
        private String age;
        private String birthday;
        private String city;
        private String edu;
        private String height;
        private int isauth;
        private int isvip;
        private int isstar;

        public int getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getUserface() {
            return userface;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getEdu() {
            return edu;
        }

        public String getHeight() {
            return height;
        }

        public int getIsauth() {
            return isauth;
        }

        public int getIsvip() {
            return isvip;
        }

        public int getIsstar() {
            return isstar;
        }
    }
}
