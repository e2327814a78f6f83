// Stand-in for the JChat module's ChatActivity (vendored chat UI, not in the first commit): shows extra conv_title, the chat with extra targetId, and sends text through JMessageClient.
package jiguang.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;
import jiguang.chat.utils.ToastUtil;

@Route(path = "/chat/ChatActivity")
public class ChatActivity extends Activity {

    private String targetId;
    private ArrayAdapter<String> adapter;
    private EditText input;

    /**
     * Offers only text messages, shown as plain "user: text" rows; the JChat module's chat screen
     * also sends pictures, voice and emoji.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");
        String title = getIntent().getStringExtra("conv_title");
        setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        ListView messages = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        messages.setAdapter(adapter);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        showMessages();
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        Message message = JMessageClient.createSingleTextMessage(targetId, null, text);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    input.setText("");
                    showMessages();
                } else {
                    ToastUtil.shortToast(ChatActivity.this, responseMessage);
                }
            }
        });
        JMessageClient.sendMessage(message);
    }

    private void showMessages() {
        Conversation conversation = JMessageClient.getSingleConversation(targetId);
        adapter.clear();
        if (conversation != null) {
            conversation.resetUnreadCount();
            for (Message message : conversation.getAllMessage()) {
                adapter.add(message.getFromUser().getUserName() + ": " + ((TextContent) message.getContent()).getText());
            }
        }
    }
}
