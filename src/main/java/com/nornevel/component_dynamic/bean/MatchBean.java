/*
 * Wrapper whose data list carries the DataBean entries that HomeFragment feeds to its grid
 * adapter; a null or empty list is what makes HomeFragment show its empty state.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

/**
 * The recommended members of Api/Index/recUser.
 */
public class MatchBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String user;
        private String userface;
        private String msg;

        public String getId() {
            return id;
        }

        public String getUser() {
            return user;
        }

        public String getUserface() {
            return userface;
        }

        public String getMsg() {
            return msg;
        }
    }
}
