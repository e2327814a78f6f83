/*
 * Confirm-dialog handler that closes the dialog and then removes the adapter item at the index
 * fixed when it was built.
 */
package com.nornevel.component_dynamic.ui.editFriends

import android.content.DialogInterface

import com.chad.library.adapter.base.BaseQuickAdapter

class DeleteItemListener(private var adapter: BaseQuickAdapter<*, *>, private var index: Int):DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        adapter.remove(index)
    }

}
