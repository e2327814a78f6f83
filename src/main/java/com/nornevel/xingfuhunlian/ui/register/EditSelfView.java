/*
 * Display callbacks EditSelfActivity implements for picker results, birthday, address and reload.
 */
package com.nornevel.xingfuhunlian.ui.register;

import com.prinelio.base_code.base.inter.IBaseView;

public interface EditSelfView extends IBaseView {
    void setSelect(int type, String select);

    void reLoad();

    void setBirthday(String birthday);

    void setAddress(String address);
}
