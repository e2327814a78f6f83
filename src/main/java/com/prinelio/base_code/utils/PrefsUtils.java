/*
 * Stores the login flag, account, password, address and coordinates in one private preferences
 * file named "prefs". Every method opens that file again through prefs(context). Writes use apply,
 * so they are saved in the background while later reads in the same process already see them.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * desc: 保存的账号和定位
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * 登录成功后保存账号和密码，供自动登录使用
     */
    public static void saveAccount(Context context, String account, String password) {
        // The flag and both strings are committed in one edit, so isLogin never turns true without
        // the account being written as well.
        prefs(context).edit().putBoolean("isLogin", true).putString("account", account)
                .putString("password", password).apply();
    }

    /**
     * Defaults to false, and no method here sets the flag back.
     */
    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean("isLogin", false);
    }

    public static String getAccount(Context context) {
        // Returns an empty string when nothing has been saved.
        return prefs(context).getString("account", "");
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    /**
     * Nothing here reads the address back.
     */
    public static void saveAddress(Context context, String address) {
        prefs(context).edit().putString("address", address).apply();
    }

    public static void saveLatitude(Context context, String latitude) {
        prefs(context).edit().putString("latitude", latitude).apply();
    }

    public static void saveLongitude(Context context, String longitude) {
        prefs(context).edit().putString("longitude", longitude).apply();
    }

    /**
     * Coordinates are kept as strings; both getters return an empty string before any save.
     */
    public static String getLatitude(Context context) {
        return prefs(context).getString("latitude", "");
    }

    public static String getLongitude(Context context) {
        return prefs(context).getString("longitude", "");
    }
}
