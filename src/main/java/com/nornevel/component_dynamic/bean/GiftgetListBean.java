/*
 * Wrapper for a list of gift entries; getList returns the stored list itself, which stays null
 * when never filled, so callers must check before iterating.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

public class GiftgetListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static nested entry pairing a user's id, face and nickname with a gift's picture, topic and
     * price plus a date string; like the wrapper, it has only getters.
     */
    public static class ListBean {
        private int id;
        private int uid;
        private String userface;
        private String nickname;
        private String pic;
        private String topic;
        private String price;
        private String date;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getUserface() {
            return userface;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getTopic() {
            return topic;
        }

        public String getPrice() {
            return price;
        }

        public String getDate() {
            return date;
        }
    }
}
