// Stand-in for the JChat module's MessageListFragment (vendored chat UI, not in the first commit): lists my in-memory conversations and shows their unread total on the tab's badge.
package jiguang.chat.activity.messag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

@Route(path = "/chat/MessageListFragment")
public class MessageListFragment extends Fragment {

    private NormalItemView normalItemView;
    private ArrayAdapter<String> adapter;
    private List<Conversation> conversations = new ArrayList<>();

    /** The tab whose badge shows the number of unread messages. */
    public void setNormalItemView(NormalItemView normalItemView) {
        this.normalItemView = normalItemView;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        ListView list = new ListView(getContext());
        TextView empty = new TextView(getContext());
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                ARouter.getInstance().build("/chat/ChatActivity")
                        .withString("targetId", conversation.getTargetId())
                        .withString("conv_title", conversation.getTitle())
                        .navigation(getActivity());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }

    private void refresh() {
        conversations = JMessageClient.getConversationList();
        int unread = 0;
        List<String> rows = new ArrayList<>();
        for (Conversation conversation : conversations) {
            unread += conversation.getUnReadMsgCnt();
            rows.add(conversation.getTitle() + (conversation.getUnReadMsgCnt() > 0 ? " (" + conversation.getUnReadMsgCnt() + ")" : "")
                    + "\n" + conversation.getLatestText());
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows);
        }
        if (normalItemView != null) {
            normalItemView.setMessageNumber(unread);
        }
    }
}
