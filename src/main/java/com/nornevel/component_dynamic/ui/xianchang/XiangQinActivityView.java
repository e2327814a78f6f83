/*
 * View type that extends IBaseView and declares no members of its own.
 */
package com.nornevel.component_dynamic.ui.xianchang;

import com.prinelio.base_code.base.inter.IBaseView;

public interface XiangQinActivityView extends IBaseView {
}
