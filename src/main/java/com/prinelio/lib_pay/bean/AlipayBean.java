/*
 * Holds one read-only string, payInfo, exposed only through its getter.
 */
package com.prinelio.lib_pay.bean;

public class AlipayBean {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
