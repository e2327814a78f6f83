/*
 * Callback through which RelnamePresenter hands the auth status bean to its screen.
 */
package com.nornevel.component_mine.ui.relname;

import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.prinelio.base_code.base.inter.IBaseView;

public interface RelnameView extends IBaseView {
    void refreshUi(RelnameAuthBean bean);
}
