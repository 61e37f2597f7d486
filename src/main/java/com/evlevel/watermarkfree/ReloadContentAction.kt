/*
 * A callback that removes one watermark item from the given list, then redraws the editor for the
 * given path with that list.
 */
package com.evlevel.watermarkfree

import androidx.activity.compose.setContent
import app.notify.WatermarkItem

class ReloadContentAction(private val list: ArrayList<WatermarkItem>,
                          private val item: WatermarkItem,
                          private val activity: MainActivity,
                          private val filePath: String
) : () -> Unit {
    override fun invoke() {
        // Only the first matching item is removed; if it is absent, the list stays unchanged.
        list.remove(item)
        activity.setContent {
            activity.WatermarkEditorScreen(filePath, list)
        }
    }
}
