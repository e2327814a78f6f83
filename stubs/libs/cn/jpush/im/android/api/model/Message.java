// Plain stand-in for JMessage (JPush IM, an IM service not rebuilt): one message from a user, with the callback told when it is sent.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.api.BasicCallback;

public class Message {

    private final UserInfo fromUser;
    private final String targetName;
    private final MessageContent content;
    private BasicCallback onSendComplete;

    public Message(UserInfo fromUser, String targetName, MessageContent content) {
        this.fromUser = fromUser;
        this.targetName = targetName;
        this.content = content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getTargetName() {
        return targetName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }
}
