package com.prinelio.base_code.bean.event;

/**
 * desc: 用户信息有变化，需要刷新
 */
public class UpdateEvent {
}
