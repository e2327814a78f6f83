/*
 * Carries a comment's text with mType, position and id, read through getters; the field
 * initializer mType=1 is always replaced by the constructor argument.
 */
package com.nornevel.component_dynamic.bean.event;

public class CommentEvent {
    public int mType=1;
    String content;
    int position;
    int id;

    public CommentEvent(int mType, String content, int position, int id) {
        this.mType = mType;
        this.content = content;
        this.position = position;
        this.id = id;
    }

    public int getmType() {
        return mType;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }
}
