/*
 * Pairs a uid with an int type, both set by the constructor and read through getters.
 */
package com.nornevel.component_dynamic.bean.event;

public class SendGiftEvent {
    int uid;
    int type;

    public SendGiftEvent(int uid, int type) {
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
