/*
 * Mutable event whose public index names the home tab to switch to.
 */
package com.prinelio.base_code.bean.publicevent;

/**
 * desc: 切换首页的 tab
 */
public class IndexItemEvent {

    public int index;
}
