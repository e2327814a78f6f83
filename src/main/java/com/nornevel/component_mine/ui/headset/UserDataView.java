/*
 * Contract for a view that redraws from a UserInfoBean and can trigger a reload.
 */
package com.nornevel.component_mine.ui.headset;

import com.nornevel.component_mine.bean.UserInfoBean;
import com.prinelio.base_code.base.inter.IBaseView;

public interface UserDataView extends IBaseView {
    void reFreshUi(UserInfoBean bean);
    void   reLoad();
}
