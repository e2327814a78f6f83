/*
 * Response holding one BannerBean and a list of ListBean entries; the outer getters return the
 * stored references, so the list is null when absent.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

public class VideoBean {
    private BannerBean banner;
    private List<ListBean> list;

    public BannerBean getBanner() {
        return banner;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Banner with picture, toppic and linkurl strings, all read-only.
     */
    public static class BannerBean {
        private String pic;
        private String toppic;
        private String linkurl;

        public String getPic() {
            return pic;
        }

        public String getToppic() {
            return toppic;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }

    /**
     * One entry joining a user's id, face and nickname with a video string and profile details;
     * isvip and isauth are ints, while age, height, income and marry stay strings, so comparing or
     * filtering on them needs parsing by the caller.
     */
    public static class ListBean {
        private int id;
        private String userface;
        private String video;
        private String nickname;
        private int isvip;
        private int isauth;
        private String marry;
        private String age;
        private String city;
        private String height;
        private String income;

        public int getId() {
            return id;
        }

        public String getUserface() {
            return userface;
        }

        public String getVideo() {
            return video;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIsvip() {
            return isvip;
        }

        public int getIsauth() {
            return isauth;
        }

        public String getMarry() {
            return marry;
        }

        public String getAge() {
            return age;
        }

        public String getCity() {
            return city;
        }

        public String getHeight() {
            return height;
        }

        public String getIncome() {
            return income;
        }
    }
}
