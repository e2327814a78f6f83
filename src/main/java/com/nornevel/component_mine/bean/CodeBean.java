/*
 * Holds one info string, read only through its getter.
 */
package com.nornevel.component_mine.bean;

public class CodeBean {
    private String info;

    public String getInfo() {
        return info;
    }
}
