/*
 * Success callbacks DongTaiDetailModel invokes after each request; DongTaiDetailActivity
 * implements them to update its views and post DongtaiEvents.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment;

import com.nornevel.component_dynamic.bean.CommentBean;
import com.prinelio.base_code.base.inter.IBaseView;

import java.util.ArrayList;

public interface DongTaiDetailActivityView extends IBaseView {
    void successabout();
    void successComment();
    void successlove(int state);
    void successZan(int state);
    void successDelete();
    void reFresh(ArrayList<CommentBean> list);
}
