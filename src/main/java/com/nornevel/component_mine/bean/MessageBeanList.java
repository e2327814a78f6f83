/*
 * Holds a list of messages, each with an int id, content and date.
 */
package com.nornevel.component_mine.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageBeanList {
    /**
     * Typed as ArrayList, not List, so getMsg can be passed straight to code that needs an
     * ArrayList.
     */
    private ArrayList<MsgBean> msg;

    public ArrayList<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String content;
        private String date;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }
    }
}
