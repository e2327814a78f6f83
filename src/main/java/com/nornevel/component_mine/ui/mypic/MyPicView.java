/*
 * Callbacks that MyPicPresenter drives on the picture screen: replace the whole list, add uploaded
 * pictures, remove one row by position, and open the picker with a count limit.
 */
package com.nornevel.component_mine.ui.mypic;

import com.nornevel.component_mine.bean.MyPicBean;
import com.nornevel.component_mine.bean.UpPictureListBean;
import com.prinelio.base_code.base.inter.IBaseView;

import java.util.ArrayList;

public interface MyPicView extends IBaseView{
    void reFreshUi(ArrayList<MyPicBean> data);

    void addPic(UpPictureListBean data);

    void deletePic(int position);
    void selectPic(int maxSelectNum, int selectMode, boolean camera);
}
