/*
 * Tracks live activities in creation order through the platform lifecycle callbacks, so the app
 * can finish the newest one or all of them. Registration happens once, inside the first
 * getInstance, so activities created before that call are never listed. Only the created and
 * destroyed callbacks touch the list.
 */
package com.prinelio.base_code.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prinelio.base_code.base.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: Activity 栈管理。第一次 getInstance 时向 Application 注册，之后创建的 Activity 都会入栈
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static AppManager instance;

    private List<Activity> activities = new ArrayList<>();

    /**
     * Needs BaseApplication.getApplication to be set already; synchronized so that two first calls
     * cannot register twice.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            BaseApplication.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * 结束当前（最后打开的）Activity
     */
    public void finishCurrentActivity() {
        if (!activities.isEmpty()) {
            // Removed before finish, so the later onActivityDestroyed finds nothing to remove.
            activities.remove(activities.size() - 1).finish();
        }
    }

    public void finishAllActivity() {
        // Loops over a copy so list changes from lifecycle callbacks cannot break the loop; clear
        // then empties the list at once instead of waiting for each destroy callback.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
