/*
 * The callbacks a bind screen implements on top of IBaseView: refresh with a RelnameBean, show a
 * WeChat or Alipay name, act on an Alipay info string, and reload.
 */
package com.nornevel.component_mine.ui.bindwxorali;

import com.nornevel.component_mine.bean.RelnameBean;
import com.prinelio.base_code.base.inter.IBaseView;

public interface BindWxorAliView extends IBaseView {
    void reFreshUI(RelnameBean data);

    void wxName(String info);

    void aliName(String info);

    void loadAli(String info);

    void reLoad();
}
