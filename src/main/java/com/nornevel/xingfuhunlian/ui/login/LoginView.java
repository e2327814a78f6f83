/*
 * View contract for the login screen, adding a login-completed callback to IBaseView.
 */
package com.nornevel.xingfuhunlian.ui.login;

import com.prinelio.base_code.base.inter.IBaseView;

public interface LoginView extends IBaseView{
    void returnLogin();
}
