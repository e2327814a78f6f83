package com.nornevel.component_dynamic.bean.event;

public class SengGiftEvent {
    int uid;
    int type;

    public SengGiftEvent(int uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
