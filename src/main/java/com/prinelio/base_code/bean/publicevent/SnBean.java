/*
 * Gson holder for the order number returned after placing an order.
 */
package com.prinelio.base_code.bean.publicevent;

/**
 * desc: 下单返回的订单号
 */
public class SnBean {

    private String sn;

    public String getSn() {
        return sn;
    }
}
