// Plain stand-in for JMessage (JPush IM, an IM service not rebuilt): one user's single chat with another, with its unread count.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;

public class Conversation {

    private final String targetId;
    private final List<Message> messages = new ArrayList<>();
    private int unread;

    public Conversation(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return targetId;
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public String getLatestText() {
        return messages.isEmpty() ? "" : ((TextContent) messages.get(messages.size() - 1).getContent()).getText();
    }

    public int getUnReadMsgCnt() {
        return unread;
    }

    public boolean resetUnreadCount() {
        unread = 0;
        return true;
    }

    /** Adds a message to the chat; one from the other side counts as unread. */
    public void add(Message message, boolean incoming) {
        messages.add(message);
        if (incoming) {
            unread++;
        }
    }
}
