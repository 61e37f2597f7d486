/*
 * Replaces the activity's whole content with the image picker screen when invoked.
 */
package com.evlevel.watermarkfree

import androidx.activity.compose.setContent

class SetContentAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.setContent { activity.ImagePickerScreen() }
    }
}
