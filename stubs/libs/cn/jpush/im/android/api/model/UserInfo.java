// Plain stand-in for JMessage (JPush IM, an IM service not rebuilt): an IM user; the in-memory service keeps no avatars.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

    private final String userName;
    private final String appKey;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public File getAvatarFile() {
        return null;
    }
}
