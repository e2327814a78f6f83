package com.prinelio.base_code.bean.event;

/**
 * desc: 微信分享完成
 */
public class ShareEvent {
}
