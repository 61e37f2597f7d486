/*
 * Checks the home screen's two tiles against the storage permission: when it is granted, a tap
 * starts the matching picker; when it is missing, the tap requests it and the result callback
 * decides. Each test launches MainActivity through Ui, which skips the privacy dialog.
 */
package com.evlevel.watermarkfree

import android.Manifest
import android.content.pm.PackageManager
import app.notify.NotifyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun withStoragePermissionTheImageTileOpensThePickerBehindTheLoadingNotice() {
        // Granting before launch means the tile click finds the permission already held, so no
        // request is made and the picker starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val activity = Ui.launch()
        Ui.click("给图片加水印")
        assertEquals(SelectImageFileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(Ui.texts().contains("正在打开图片列表 ..."))
    }

    @Test
    fun withoutPermissionTheTileAsksForItAndAGrantOpensThePicker() {
        val activity = Ui.launch()
        Ui.click("给视频加水印")
        val request = shadowOf(activity).lastRequestedPermission
        // The request code tells the tiles apart: the video tile asks with 1 and the image tile
        // with 2, and a granted result for 1 starts the video picker.
        assertEquals(1, request.requestCode)
        activity.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(SelectVideoFileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        Ui.click("给图片加水印")
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun aDeniedPermissionShowsTheNoticeForTwoSeconds() {
        val activity = Ui.launch()
        Ui.click("给图片加水印")
        activity.onRequestPermissionsResult(2, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Ui.idle(1000) and then Ui.idle(1200) put the checks at 1.0 s and 2.2 s after the denial,
        // on either side of a notice that lasts about two seconds.
        Ui.idle(1000)
        assertTrue(Ui.texts().contains("请您赋予必要的权限，应用才能正常工作"))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("need permission") is NotifyDialogFragment)
        Ui.idle(1200)
        assertFalse(Ui.texts().contains("请您赋予必要的权限，应用才能正常工作"))
    }
}
