/*
 * Holds a list of entries with two int ids (id and tuid), a face URL, a nickname, a topic and a
 * date. getList returns null when no list was filled.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class likesMeBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        /**
         * tuid is an int separate from id. Both read as 0 when absent.
         */
        private int tuid;
        private String userface;
        private String nickname;
        private String topic;
        private String date;

        public int getId() {
            return id;
        }

        public int getTuid() {
            return tuid;
        }

        public String getUserface() {
            return userface;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTopic() {
            return topic;
        }

        public String getDate() {
            return date;
        }
    }
}
