// Stand-in for the JChat module's SharePreferenceManager (vendored chat UI, not in the first commit): the cached IM password and avatar path, kept in memory.
package jiguang.chat.utils;

public class SharePreferenceManager {

    private static String cachedPsw;
    private static String cachedAvatarPath;

    /**
     * Kept in a field, not in SharedPreferences as in JChat.
     */
    public static void setCachedPsw(String psw) {
        cachedPsw = psw;
    }

    public static void setCachedAvatarPath(String path) {
        cachedAvatarPath = path;
    }
}
