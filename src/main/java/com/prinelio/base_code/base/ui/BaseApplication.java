/*
 * Application entry point that keeps a static reference to itself, sets up the activity stack,
 * routing, image loading and centre info, and owns the UserStorage restored from the saved login.
 */
package com.prinelio.base_code.base.ui;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.helper.AppManager;
import com.prinelio.base_code.utils.CenterInfoManager;
import com.prinelio.base_code.utils.ImageLoader;

/**
 * desc: 应用入口：初始化路由、图片加载、用户信息，保存登录的用户
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getApplication and getContext return null before that.
     */
    private static BaseApplication application;

    private UserStorage userStorage;

    public static BaseApplication getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before AppManager.getInstance, which reads getApplication to register its
        // lifecycle callbacks.
        application = this;
        AppManager.getInstance();
        ARouter.init(this);
        ImageLoader.init(this);
        CenterInfoManager.init(this);
        userStorage = new UserStorage(this);
    }

    public UserStorage getUserStorage() {
        return userStorage;
    }

    public void setUserStorage(UserStorage userStorage) {
        this.userStorage = userStorage;
    }
}
