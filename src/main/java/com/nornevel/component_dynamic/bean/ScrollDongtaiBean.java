/*
 * Pairs one InfoBean (background, topic, num, intro) with a list of DongTaiBean moments; both
 * getters return the stored references, which are null when absent.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

public class ScrollDongtaiBean {
    private InfoBean info;
    private List<DongTaiBean> mood;

    public InfoBean getInfo() {
        return info;
    }

    public List<DongTaiBean> getMood() {
        return mood;
    }

    public static class InfoBean {
        private String background;
        private String topic;
        private int num;
        private String intro;

        public String getBackground() {
            return background;
        }

        public String getTopic() {
            return topic;
        }

        public int getNum() {
            return num;
        }

        public String getIntro() {
            return intro;
        }
    }
}
