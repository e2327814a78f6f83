/*
 * Posted on the default EventBus by DongTaiDetailActivity after each successful action, carrying
 * the caller's mType, an action code, an isAdd flag and the list position; all fields can still be
 * changed through setters.
 */
package com.nornevel.component_dynamic.bean.event;

public class DongtaiEvent {
    /**
     * DongTaiDetailActivity posts 0 after a comment, 1 for a like, 2 for a follow, 3 for a delete
     * and 4 for a love.
     */
    int type=0;
    boolean isAdd=true;
    public int mType;
    int position;

    public DongtaiEvent(int mType, int type, boolean isAdd,int position) {
        this.mType = mType;
        this.type = type;
        this.isAdd = isAdd;
        this.position=position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
