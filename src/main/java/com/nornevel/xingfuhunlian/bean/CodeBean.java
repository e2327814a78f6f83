/*
 * Server answer holding one integer, exists, readable through a getter only.
 */
package com.nornevel.xingfuhunlian.bean;

public class CodeBean {
    private int exists;

    public int getExists() {
        return exists;
    }
}
