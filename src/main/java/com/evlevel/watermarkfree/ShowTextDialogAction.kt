/*
 * Opens a WatermarkDialog to edit an item's text, passing the item's id, current text and text
 * color in its argument bundle and making the activity its transfer listener.
 */
package com.evlevel.watermarkfree

import android.os.Bundle
import app.notify.WatermarkDialog
import app.notify.WatermarkItem

//修改水印文本
class ShowTextDialogAction(
    private val item: WatermarkItem,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        val newFragment = WatermarkDialog()
        val bundle = Bundle()
        bundle.putString("ID", item.id)
        bundle.putString("existingText", item.text)
        bundle.putLong("oldTextColor", item.textColor)
        newFragment.setTransferListener(activity)
        newFragment.arguments = bundle
        newFragment.show(activity.supportFragmentManager, "enter text")
    }
}
