/*
 * Carries a name and a type flag. Only the name has a getter; type is package-private, so only
 * code in this package can read it.
 */
package com.nornevel.component_mine.bean.event;

/**
 * The edited nickname (type 0) or work (type 1) of UserNameActivity.
 */
public class NameEventBean {
    String name;
    int type;

    public NameEventBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
