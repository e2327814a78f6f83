package com.nornevel.component_dynamic.bean.event;

public class CommentEvent {
    public int mType=1;
    String conment;
    int position;
    int id;

    public CommentEvent(int mType, String conment, int position, int id) {
        this.mType = mType;
        this.conment = conment;
        this.position = position;
        this.id = id;
    }

    public int getmType() {
        return mType;
    }

    public String getConment() {
        return conment;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }
}
