/*
 * Callbacks through which VideoPresenter hands request results back to the screen; PlayActivity
 * implements them.
 */
package com.nornevel.component_video.ui.video;

import com.nornevel.component_dynamic.bean.CommentBean;
import com.nornevel.component_video.bean.VideoDetailBean;

import java.util.ArrayList;

public interface VideoView {
    void reFreshUi(VideoDetailBean bean);

    void reFreshUi(ArrayList<CommentBean> list);

    void AddDataUi(ArrayList<CommentBean> list);

    /**
     * The presenter calls these only from onSuccess, always passing true.
     */
    void returnAbout(boolean result);

    void returnALike(boolean result);

    void addComment(int commentCount);
}
