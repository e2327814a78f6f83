/*
 * Callbacks the presenter invokes on the profile screen: reload, full profile data, new follow
 * state, gift list, gift confirmation and greeting text to show.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import com.nornevel.component_dynamic.bean.GiftListBean;
import com.nornevel.component_dynamic.bean.SelfInfoBean;
import com.prinelio.base_code.base.inter.IBaseView;

import java.util.ArrayList;

public interface SelfInfoView extends IBaseView {
    void refresh();

    void reFreshUi(SelfInfoBean bean);

    void aboutSuccess(int isfollow);

    void giftList(ArrayList<GiftListBean> data);

    void giftResubmit(GiftListBean gift);

    void showHello(String string);

}
