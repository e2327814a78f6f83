package com.prinelio.base_code.bean.publicevent;

/**
 * desc: 微信支付成功
 */
public class wxPaySuccess {
}
