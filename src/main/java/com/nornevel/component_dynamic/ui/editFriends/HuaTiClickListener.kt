/*
 * Shared click handler that opens the /dynamic/HuaTiListActivity route with type 1. The private
 * constructor leaves instance as its only object.
 */
package com.nornevel.component_dynamic.ui.editFriends

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

class HuaTiClickListener private constructor():View.OnClickListener{
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/dynamic/HuaTiListActivity").withInt("type",1).navigation();
    }

    companion object {
        val instance = HuaTiClickListener()
    }

}
