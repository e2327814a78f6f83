package com.prinelio.base_code.bean.publicevent;

/**
 * desc: 视频发布成功
 */
public class FangEvent {
}
