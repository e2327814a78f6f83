// Plain stand-in for JMessage (JPush IM, an IM service not rebuilt): log-in, my info and single text messages, all in memory for this run; callbacks come on the main thread.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static final int ERROR_INVALID_PASSWORD = 801004;
    private static final int ERROR_NOT_LOGGED_IN = 871300;
    /** The app key of this in-memory service. */
    private static final String APP_KEY = "";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Accounts by user name, each with the password it was first logged in with (the app's server makes the accounts). */
    private static final Map<String, String> passwords = new HashMap<>();
    /** Each user's single conversations, by the other user's name. */
    private static final Map<String, LinkedHashMap<String, Conversation>> conversations = new HashMap<>();
    private static UserInfo myInfo;

    public static void login(final String userName, final String password, final BasicCallback callback) {
        int code = 0;
        String desc = "Success";
        synchronized (JMessageClient.class) {
            String known = passwords.get(userName);
            if (userName == null || userName.isEmpty() || password == null || password.isEmpty()
                    || (known != null && !known.equals(password))) {
                code = ERROR_INVALID_PASSWORD;
                desc = "invalid user name or password";
            } else {
                // Any non-empty name and password log in here, and the first password used becomes
                // that account's; JMessage itself refuses a user name that was never registered.
                passwords.put(userName, password);
                myInfo = new UserInfo(userName, APP_KEY);
            }
        }
        answer(callback, code, desc);
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    /**
     * appKey is ignored here, so every target is taken as a user of this app; in JMessage it names
     * the app of a user in another app, and null there means the current app.
     */
    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        return new Message(getMyInfo(), userName, new TextContent(text));
    }

    /** Puts the message into the sender's and the receiver's conversation, unread for the receiver. */
    public static void sendMessage(Message message) {
        int code = 0;
        String desc = "Success";
        synchronized (JMessageClient.class) {
            if (message.getFromUser() == null || myInfo == null) {
                code = ERROR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else {
                String from = message.getFromUser().getUserName();
                conversation(from, message.getTargetName()).add(message, false);
                conversation(message.getTargetName(), from).add(message, true);
            }
        }
        answer(message.getOnSendCompleteCallback(), code, desc);
    }

    /** My conversations, the latest made first. */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (myInfo != null && conversations.containsKey(myInfo.getUserName())) {
            list.addAll(conversations.get(myInfo.getUserName()).values());
        }
        Collections.reverse(list);
        return list;
    }

    public static synchronized Conversation getSingleConversation(String userName) {
        Map<String, Conversation> mine = myInfo == null ? null : conversations.get(myInfo.getUserName());
        return mine == null ? null : mine.get(userName);
    }

    private static Conversation conversation(String owner, String target) {
        LinkedHashMap<String, Conversation> list = conversations.get(owner);
        if (list == null) {
            list = new LinkedHashMap<>();
            conversations.put(owner, list);
        }
        Conversation conversation = list.get(target);
        if (conversation == null) {
            conversation = new Conversation(target);
            list.put(target, conversation);
        }
        return conversation;
    }

    private static void answer(final BasicCallback callback, final int code, final String desc) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, desc);
                }
            });
        }
    }
}
