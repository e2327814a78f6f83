/*
 * Team statistics: a banner string and integer counts, each given as total, today and this month.
 * The under_ counts and all_ counts are separate groups. It also holds a list of team users with
 * face, nickname and date strings.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class MyTeamBean {
    private String banner;
    private int under_count;
    private int today_under_count;
    /**
     * The field and its getter share the spelling month_undert_count, so renaming one means
     * renaming the other to keep them matched.
     */
    private int month_undert_count;
    private int all_count;
    private int today_all_count;
    private int month_all_count;
    /**
     * Null when the list was never filled. The int counts read as 0 instead.
     */
    private List<UserListBean> userList;

    public String getBanner() {
        return banner;
    }

    public int getUnder_count() {
        return under_count;
    }

    public int getToday_under_count() {
        return today_under_count;
    }

    public int getMonth_undert_count() {
        return month_undert_count;
    }

    public int getAll_count() {
        return all_count;
    }

    public int getToday_all_count() {
        return today_all_count;
    }

    public int getMonth_all_count() {
        return month_all_count;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public static class UserListBean {
        private String userface;
        private String nickname;
        private String date;

        public String getUserface() {
            return userface;
        }

        public String getNickname() {
            return nickname;
        }

        public String getDate() {
            return date;
        }
    }
}
