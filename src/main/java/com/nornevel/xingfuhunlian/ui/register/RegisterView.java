/*
 * Callbacks RegisterActivity implements for flow origin, code sent, phone check and registration
 * success.
 */
package com.nornevel.xingfuhunlian.ui.register;

import com.prinelio.base_code.base.inter.IBaseView;

public interface RegisterView extends IBaseView {
    String fromActivity();

    void returnCode();

    void canSetPass(boolean isNewPhone);

    void registerSuccess();
}
