/*
 * Carries four ints fixed at construction; mType is public and can be written directly, while
 * type, position and id are package-private and read through getters.
 */
package com.nornevel.component_dynamic.bean.event;

public class LoveEvent {
    public int mType;
    int type;
    int position;
    int id;

    public LoveEvent(int mType, int type, int position, int id) {
        this.mType = mType;
        this.type = type;
        this.position = position;
        this.id = id;
    }

    public int getmType() {
        return mType;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }
}
