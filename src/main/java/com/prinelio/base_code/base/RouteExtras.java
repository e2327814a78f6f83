/*
 * Holds the route extras flag that marks pages needing a login.
 */
package com.prinelio.base_code.base;

/**
 * desc: 路由的 extras 标记，@Route(extras = 110110) 的页面需要登录
 */
public class RouteExtras {

    public static final int NEED_LOGIN = 110110;
}
