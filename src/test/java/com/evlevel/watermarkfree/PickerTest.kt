/*
 * Tests the image and video pickers under Robolectric: each test writes files into the emulated
 * public storage folders, builds a picker activity and reads the listed names as Compose texts
 * through Ui. Tapping an entry must start MainActivity with the file's path in the
 * selectedMediaFilePath extra, which startedPath checks and returns. Video width, height and
 * rotation come from Robolectric's MediaMetadataRetriever shadow, so the size limit is tested
 * without real video data.
 */
package com.evlevel.watermarkfree

import android.app.Activity
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    private fun folder(name: String) = Environment.getExternalStoragePublicDirectory(name)

    /**
     * Makes the parent folders first, so names with a subfolder such as Camera/b.PNG work; the
     * zero bytes give the file a length of exactly size.
     */
    private fun file(folder: String, name: String, size: Int) =
        File(folder(folder), name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { Ui.idle() }

    /**
     * Returns null when the started intent carries no path, as after the back arrow, but still
     * requires that intent to target MainActivity.
     */
    private fun startedPath(activity: Activity): String? {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("selectedMediaFilePath")
    }

    @Test
    fun theImagePickerListsThePhotosOfEveryFolderSortedAndOpensTheEditorWithTheTappedOne() {
        // No Pictures folder: the other folders are still listed.
        file(Environment.DIRECTORY_DCIM, "Camera/b.PNG", 10)
        file(Environment.DIRECTORY_MOVIES, "c.gif", 10)
        file(Environment.DIRECTORY_DCIM, "a.jpeg", 10)
        file(Environment.DIRECTORY_DCIM, "notes.txt", 10)
        file(Environment.DIRECTORY_MOVIES, "clip.mp4", 20000)
        val activity = open(SelectImageFileActivity::class.java)
        val names = Ui.texts().filter { it.contains('.') }
        assertEquals(listOf("b.PNG", "a.jpeg", "c.gif"), names)
        Ui.click("a.jpeg")
        assertEquals(File(folder(Environment.DIRECTORY_DCIM), "a.jpeg").path, startedPath(activity))
    }

    @Test
    fun theImageFilterMatchesThePathIgnoringCaseAndTheBackArrowReturnsHome() {
        file(Environment.DIRECTORY_PICTURES, "x.jpg", 10)
        file(Environment.DIRECTORY_DCIM, "Camera/y.jpg", 10)
        val activity = open(SelectImageFileActivity::class.java)
        Ui.type("CAMERA")
        Ui.type("CAMERA")
        assertEquals(listOf("y.jpg"), Ui.texts().filter { it.endsWith(".jpg") })
        Ui.click("", last = false)
        assertEquals(null, startedPath(activity))
    }

    @Test
    fun theVideoPickerListsVideosOverTenThousandBytesWithTheirSize() {
        file(Environment.DIRECTORY_MOVIES, "big.MP4", 2_500_000)
        file(Environment.DIRECTORY_DCIM, "edge.avi", 10_000)
        file(Environment.DIRECTORY_DCIM, "just.mpg", 10_001)
        file(Environment.DIRECTORY_PICTURES, "photo.jpg", 20_000)
        open(SelectVideoFileActivity::class.java)
        val texts = Ui.texts()
        // 2,500,000 bytes shows as 2.50MB and 10,001 as 0.01MB, so sizes are divided by a million
        // rather than by 1,048,576 and shown with two decimals; edge.avi, at exactly 10,000 bytes,
        // stays out.
        assertTrue(texts.toString(), texts.containsAll(listOf("big.MP4", "大小: 2.50MB", "just.mpg", "大小: 0.01MB")))
        assertFalse(texts.contains("edge.avi") || texts.contains("photo.jpg"))
        Ui.type("big")
        assertFalse(Ui.texts().contains("just.mpg"))
    }

    private fun video(name: String, width: Int, height: Int, rotation: Int) =
        Ui.metadata(file(Environment.DIRECTORY_MOVIES, name, 20_000), width, height, rotation)

    @Test
    fun aVideoOfUpTo1920PerSideOpensTheEditorAndALargerOneShowsTheNoticeForThreeSeconds() {
        // Sides are compared as stored, whatever the rotation: 1920x1080 at 90 degrees passes,
        // while 2560x1440 and 1080x1921 each exceed 1920 on one side.
        val portrait = video("portrait.mp4", 1920, 1080, 90)
        video("wide.mp4", 2560, 1440, 0)
        video("tall.mp4", 1080, 1921, 180)
        val controller = Robolectric.buildActivity(SelectVideoFileActivity::class.java).setup()
        val activity = controller.get()
        Ui.idle()
        Ui.click("portrait.mp4")
        assertEquals(portrait.path, startedPath(activity))
        for (name in listOf("wide.mp4", "tall.mp4")) {
            Ui.click(name, last = false)
            assertTrue(Ui.texts().contains("抱歉，暂不支持1080P以上\n清晰度的视频"))
            assertEquals(null, shadowOf(activity).nextStartedActivity)
            // 3,100 ms of looper time outlasts the three-second notice by 100 ms.
            Ui.idle(3100)
            assertFalse(Ui.texts().contains("抱歉，暂不支持1080P以上\n清晰度的视频"))
        }
        // The notice also closes while the user is in another app, and stays closed on return.
        Ui.click("wide.mp4", last = false)
        // Stopping the activity before the 3.1 s wait lets the notice's timer run out in the
        // background; restart and resume then check that it is not shown again.
        controller.pause().stop()
        Ui.idle(3100)
        controller.restart().resume()
        Ui.idle()
        assertFalse(Ui.texts().contains("抱歉，暂不支持1080P以上\n清晰度的视频"))
    }

    @Test
    fun filesUnderTheSdcardLinkToTheSameStorageAreListedOnce() {
        // On a device /sdcard links to the external storage, so /sdcard/DCIM is the DCIM folder.
        val link = File("/sdcard").toPath()
        // Any existing /sdcard is removed so the link can be made, and the finally block deletes
        // it again for later tests.
        Files.deleteIfExists(link)
        Files.createSymbolicLink(link, folder(Environment.DIRECTORY_DCIM).parentFile!!.toPath())
        try {
            // Ui.picture runs the host's ffmpeg to make a real one-frame image.
            val photo = Ui.picture("Camera/a.jpg", Environment.DIRECTORY_DCIM)
            file(Environment.DIRECTORY_DCIM, "Camera/v.mp4", 20_000)
            open(SelectVideoFileActivity::class.java)
            assertEquals(listOf("v.mp4"), Ui.texts().filter { it.endsWith(".mp4") })
            open(SelectImageFileActivity::class.java)
            assertEquals(listOf("a.jpg"), Ui.texts().filter { it.endsWith(".jpg") })
            // The editor's insert-picture list, on top of the image picker's.
            Ui.editor(photo)
            Ui.click("插入图片")
            assertEquals(listOf("a.jpg", "a.jpg"), Ui.texts().filter { it.endsWith(".jpg") })
        } finally {
            Files.delete(link)
        }
    }
}
