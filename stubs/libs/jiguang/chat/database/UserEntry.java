// Stand-in for the JChat module's UserEntry (vendored chat UI, not in the first commit): the IM users who logged in on this device, kept in memory.
package jiguang.chat.database;

import java.util.ArrayList;
import java.util.List;

public class UserEntry {

    private static final List<UserEntry> saved = new ArrayList<>();

    private final String username;
    private final String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    public static UserEntry getUser(String username, String appKey) {
        synchronized (saved) {
            for (UserEntry entry : saved) {
                if (equal(entry.username, username) && equal(entry.appKey, appKey)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Kept in a static list until the process ends, unlike JChat, which saves a database row.
     */
    public void save() {
        synchronized (saved) {
            if (getUser(username, appKey) == null) {
                saved.add(this);
            }
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
