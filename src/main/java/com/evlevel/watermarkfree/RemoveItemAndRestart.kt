/*
 * Removes one watermark item from the shared list, then replaces the activity's whole Compose
 * content with a fresh editor screen for the same file and the shortened list.
 */
package com.evlevel.watermarkfree

import androidx.activity.compose.setContent
import app.notify.WatermarkItem

// 移除已有水印
class RemoveItemAndRestart(
    private val items: ArrayList<WatermarkItem>,
    private val item: WatermarkItem,
    private val activity: MainActivity,
    private val filePath: String
) : () -> Unit {
    override fun invoke() {
        items.remove(item)
        activity.setContent {
            activity.WatermarkEditorScreen(filePath, items)
        }
    }
}
