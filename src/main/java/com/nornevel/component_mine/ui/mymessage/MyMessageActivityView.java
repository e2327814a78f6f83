/*
 * Callbacks the message list presenter makes on its screen: retry a load, show the fetched list,
 * and remove the row at a data index.
 */
package com.nornevel.component_mine.ui.mymessage;

import com.nornevel.component_mine.bean.MessageBeanList;
import com.prinelio.base_code.base.inter.IBaseView;

import java.util.ArrayList;

public interface MyMessageActivityView extends IBaseView {
    void reLoad();

    void reFreshUi(ArrayList<MessageBeanList.MsgBean> result);

    void delete(int position);
}
