/*
 * Keeps the logged-in user in memory and mirrors it to SharedPreferences as Gson JSON, so a login
 * survives a restart. A null user means logged out, and each accessor handles that case.
 */
package com.prinelio.base_code.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.prinelio.base_code.utils.CommonUtil;

/**
 * desc: 保存登录的用户，重启后仍然有效
 */
public class UserStorage {

    private SharedPreferences prefs;
    private UserBean user;

    public UserStorage(Context context) {
        // CommonUtil.loginInfoKey names both the preferences file and the entry inside it.
        prefs = context.getApplicationContext().getSharedPreferences(CommonUtil.loginInfoKey, Context.MODE_PRIVATE);
        String json = prefs.getString(CommonUtil.loginInfoKey, null);
        if (json != null) {
            user = new Gson().fromJson(json, UserBean.class);
        }
    }

    public void login(UserBean bean) {
        user = bean;
        // The in-memory user is set before the background apply, so reads right after login see
        // it.
        prefs.edit().putString(CommonUtil.loginInfoKey, new Gson().toJson(bean)).apply();
    }

    public int getUid() {
        return user == null ? 0 : user.getUserid();
    }

    /**
     * 未登录时返回一个空的用户
     */
    public UserBean getUser() {
        // Returns a new UserBean on each call when logged out, so changes made to it are neither
        // kept nor saved.
        return user == null ? new UserBean() : user;
    }

    public String getUserFace() {
        return getUser().getUserface();
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * 未登录时打开登录页面
     * @return 是否已登录
     */
    public boolean isgoLogin() {
        if (!isLogin()) {
            ARouter.getInstance().build("/app/LoginActivity").navigation();
        }
        return isLogin();
    }
}
