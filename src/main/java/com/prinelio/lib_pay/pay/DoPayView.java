/*
 * Lets PayPresenter read the page's flag and order sn, and hands the server's payment data back to
 * the screen for each SDK.
 */
package com.prinelio.lib_pay.pay;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

public interface DoPayView extends IBaseView {

    public int getFlag();//获取类型

    public String getSn(); //获取订单

    public void refreshUI();  //更新ui

    public void payAliSdk(AlipayBean bean);

    public void payWxSdk(WxpayBean bean);




}
