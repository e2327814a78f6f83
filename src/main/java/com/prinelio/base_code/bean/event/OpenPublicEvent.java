/*
 * Event saying whether the publish panel should open (true) or close (false); the value is fixed
 * when the event is built.
 */
package com.prinelio.base_code.bean.event;

/**
 * desc: 打开（true）或关闭（false）发布面板
 */
public class OpenPublicEvent {

    private boolean open;

    public OpenPublicEvent(boolean open) {
        this.open = open;
    }

    public boolean getOpen() {
        return open;
    }
}
