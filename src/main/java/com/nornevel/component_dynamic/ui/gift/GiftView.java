/*
 * Callbacks that GiftPresenter drives: showing the gift catalog, confirming one gift, and reacting
 * after a send succeeds.
 */
package com.nornevel.component_dynamic.ui.gift;

import com.nornevel.component_dynamic.bean.GiftListBean;
import com.prinelio.base_code.base.inter.IBaseView;

import java.util.ArrayList;

public interface GiftView extends IBaseView {

    void giftList(ArrayList<GiftListBean> list);

    void giftResubmit(GiftListBean bean);

    void sendSuccess();
}
