/*
 * Opens the video picker if storage write permission is granted and otherwise requests it, passing
 * "video". Before launching, it shows the activity's shared message dialog with a title.
 */
package com.evlevel.watermarkfree

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat

class OpenVideoListAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestStoragePermission("video")
        } else {
            val b = Bundle()
            b.putString("title", "正在打开视频列表 ...")
            activity.messageDialog.arguments = b
            activity.messageDialog.show(activity.supportFragmentManager, "fetching video list")
            // Forces the pending show to run at once, before the picker activity is started.
            activity.supportFragmentManager.executePendingTransactions()
            activity.startActivity(Intent(activity.applicationContext,
                SelectVideoFileActivity::class.java))
        }
    }
}
