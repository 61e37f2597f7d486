/*
 * Draws one tappable list entry for a media file: a thumbnail loaded by Glide above the file name.
 * Tapping the entry adds a watermark item for the file to the activity's shared list and switches
 * the whole screen to the watermark editor. A stored flag decides whether a help dialog is also
 * shown over the editor. The focus manager, the activity and the two files come in through the
 * constructor, so the entry itself holds no state.
 */
package com.evlevel.watermarkfree

import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.notify.HelpImageDialog
import app.notify.WatermarkItem
import com.bumptech.glide.Glide
import java.io.File

class FileItemDrawer (private val focusManager: FocusManager,
                      private val file: File, private val activity: MainActivity,
                      private val label: File
) {
    @Composable
    fun LazyItemScope.drawFileItem() {
        Column(
            Modifier
                .padding(10.dp)
                .clickable {
                    focusManager.clearFocus()
                    // Each tap creates and saves a new item holding this file's path, an empty
                    // string and zero, and appends it, so repeated taps add one more item each
                    // time.
                    val wItem = WatermarkItem(file.toString(), "", 0L)
                    wItem.save()
                    activity.watermarkList.add(wItem)
                    // The flag is stored as a string: "true" opens only the editor, "false" or
                    // empty also shows the help, and any other value leaves the screen unchanged.
                    val dontShowHelp = activity.tinyDB.getString("helpImageDisplayNoMore")
                    if (dontShowHelp != "") {
                        Log.e("dontShowHelp", dontShowHelp)
                    } else {
                        Log.e("dontShowHelp", "empty")
                    }
                    // The help dialog is shown unless it was turned off
                    if (dontShowHelp == "false" || dontShowHelp == "") {
                        activity.setContent {
                            activity.WatermarkEditorScreen(activity.selectedFilePath,
                                activity.watermarkList)
                        }
                        // The help dialog is shown only after the editor content has been set.
                        HelpImageDialog().show(activity.supportFragmentManager, "image help")
                    } else if (dontShowHelp == "true") {
                        activity.setContent {
                            activity.WatermarkEditorScreen(activity.selectedFilePath,
                                activity.watermarkList)
                        }
                    }
                },
            Arrangement.Top, Alignment.Start
        ) {
            // The file is loaded as a file URI both when the view is created and on every update.
            AndroidView(
                factory = { context ->
                    ImageView(activity.applicationContext).apply {
                        // These sizes are raw pixels, not dp.
                        layoutParams = ViewGroup.LayoutParams(300, 300)
                        Glide.with(activity.applicationContext)
                            .load("file://$file").into(this)
                    }
                }, update = { imageView ->
                    Glide.with(activity.applicationContext)
                        .load("file://$file").into(imageView)
                }
            )
            // Shows only the part after the last slash, e.g. /sdcard/DCIM/a.jpg becomes a.jpg;
            // label can be a different file from the one shown in the thumbnail.
            Text(label.toString().substringAfterLast("/"),
                Modifier, color = Color.Gray)
        }
    }
}
