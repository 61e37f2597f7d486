/*
 * A no-argument callback that clears keyboard focus, then replaces the whole activity content with
 * the watermark editor.
 */
package com.evlevel.watermarkfree

import androidx.activity.compose.setContent
import androidx.compose.ui.focus.FocusManager

class ClearFocusAndSetContent(private val focusManager: FocusManager,
                              private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        activity.setContent {
            // The path and list are read from the activity when this runs, so the editor shows
            // their current values.
            activity.WatermarkEditorScreen(
                activity.selectedFilePath,
                activity.watermarkList
            )
        }
    }
}
