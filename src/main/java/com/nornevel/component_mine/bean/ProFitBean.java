/*
 * The income ranking. myrank is an int, and myprofit plus each record's profit are strings.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class ProFitBean {
    private int myrank;
    private String myprofit;
    private List<RecordBean> record;

    public int getMyrank() {
        return myrank;
    }

    public String getMyprofit() {
        return myprofit;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * One ranking row, shown by ShouYiAdapter with a place number and a yuan suffix added to
     * profit.
     */
    public static class RecordBean {
        private String nickname;
        private String profit;

        public String getNickname() {
            return nickname;
        }

        public String getProfit() {
            return profit;
        }
    }
}
