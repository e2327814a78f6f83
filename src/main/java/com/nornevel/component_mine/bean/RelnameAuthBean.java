/*
 * Declares no members, so its instances carry no data.
 */
package com.nornevel.component_mine.bean;

public class RelnameAuthBean {
}
