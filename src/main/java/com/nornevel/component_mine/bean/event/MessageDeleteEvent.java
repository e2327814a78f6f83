/*
 * Carries the message id and its row position together, so the handler can delete on the server
 * and remove the list row.
 */
package com.nornevel.component_mine.bean.event;

/**
 * Asks the message list to delete one message: its id on the server and its row in the list.
 */
public class MessageDeleteEvent {
    int messageid;
    /**
     * Taken when the event is created. If rows shift before it is handled, the index can point at
     * a different row.
     */
    int position;

    public MessageDeleteEvent(int messageid, int position) {
        this.messageid = messageid;
        this.position = position;
    }

    public int getMessageid() {
        return messageid;
    }

    public int getPosition() {
        return position;
    }
}
