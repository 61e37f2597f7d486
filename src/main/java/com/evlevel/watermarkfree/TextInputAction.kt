/*
 * Opens the text dialog for a new watermark with an empty ID, empty text and colour 0, and
 * registers the activity as the transfer listener that receives the result.
 */
package com.evlevel.watermarkfree

import android.os.Bundle
import app.notify.WatermarkDialog

// 显示添加水印文本对话框
class TextInputAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        val dialog = WatermarkDialog()
        val args = Bundle().apply {
            putString("ID", "")
            putString("existingText", "")
            putLong("oldTextColor", 0)
        }
        dialog.arguments = args
        dialog.setTransferListener(activity)
        dialog.show(activity.supportFragmentManager, "enter text")
    }
}
