/*
 * Opens the image picker if storage write permission is granted and otherwise requests it. The
 * request passes "image", presumably to tell the activity which list to open next. Before
 * launching, it shows the activity's shared, non-cancelable message dialog with a title.
 */
package com.evlevel.watermarkfree

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat

class OpenImageListAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestStoragePermission("image")
        } else {
            val b = Bundle()
            b.putString("title", "正在打开图片列表 ...")
            activity.messageDialog.arguments = b
            activity.messageDialog.isCancelable = false
            activity.messageDialog.show(activity.supportFragmentManager, "fetching image list")
            // Runs the dialog's show transaction right away, so the dialog is added before the new
            // activity starts.
            activity.supportFragmentManager.executePendingTransactions()
            activity.startActivity(Intent(activity.applicationContext,
                SelectImageFileActivity::class.java))
        }
    }
}
