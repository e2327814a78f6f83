/*
 * tid and topic are set once in the constructor and then only read, though the package-private
 * fields stay writable inside the package.
 */
package com.nornevel.component_dynamic.bean.event;

/**
 * The topic picked in HuaTiListActivity for the moment editor.
 */
public class HuaTiEvent {
    int tid;
    String topic;

    public HuaTiEvent(int tid, String topic) {
        this.tid = tid;
        this.topic = topic;
    }

    public int getTid() {
        return tid;
    }

    public String getTopic() {
        return topic;
    }
}
