/*
 * Robolectric tests of the editor: a photo or a video is picked from the launcher through its
 * picker activity, then picture and text watermarks are added, moved, resized, faded, edited and
 * deleted, and the results are read back from MainActivity's fields and from each WatermarkItem.
 * The private pick helper grants storage permissions and follows the started intents from the home
 * screen to the picker and on to the editor. Before each test, @Before places a photo and an 80x40
 * red logo.
 */
package com.evlevel.watermarkfree

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.widget.Button
import android.widget.SeekBar
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVideoView
import java.io.File

// The pickers run in the default graphics mode; drawn pixels are checked in NATIVE mode.
@RunWith(RobolectricTestRunner::class)
class EditorTest {
    /**
     * Set in media before each test, and used by the watermark tests as the picture to edit.
     */
    lateinit var photo: File

    @Before
    fun media() {
        photo = Ui.picture("photo.jpg")
        Ui.picture("logo.png", source = "color=c=red:s=80x40")
    }

    /** Starts from the launcher, taps the [tile] and then [name] in the picker, as a user does. */
    private fun pick(tile: String, picker: Class<out Activity>, name: String): MainActivity {
        // Read and write storage permissions are granted on the application before the home screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Ui.launch()
        Ui.click(tile)
        // The picker is built from the intent that the home screen started, so the tile must have
        // started exactly the picker class passed in.
        val list = Robolectric.buildActivity(picker, shadowOf(home).nextStartedActivity).setup().get()
        Ui.idle()
        Ui.click(name)
        // The editor returned is whatever activity the picker started once the file was chosen.
        return Ui.launch(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun aCameraPhotoPickedFromTheHomeScreenIsShownFittedToTheScreen() {
        val camera = Ui.picture("Camera/DSC_0001.JPG", Environment.DIRECTORY_DCIM)
        val activity = pick("给图片加水印", SelectImageFileActivity::class.java, "DSC_0001.JPG")
        assertEquals(camera.path, activity.selectedFilePath)
        assertTrue(Ui.descriptions().contains(camera.path))
        assertTrue(Ui.texts().containsAll(listOf("返回", "插入图片", "插入文字", "帮助", "生成")))
        // The picture is expected at half scale, shown at 320x240 with scaleY 0.5.
        assertEquals(listOf(320, 240, 0.5f), listOf(activity.imageWidth, activity.imageHeight, activity.scaleY))
        // The output goes under the app's external files dir as outputName and keeps the source's
        // upper-case JPG extension.
        assertEquals(File(activity.getExternalFilesDir(null), activity.outputName).path, activity.outputMediaPath)
        assertTrue(activity.outputName.endsWith(".JPG"))
    }

    @Test
    fun aVideoPickedFromTheHomeScreenIsPlayedTurnedByItsRotation() {
        val video = Ui.media(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4"),
            "testsrc=size=640x360:rate=25", "-t", "1")
        // Rotation 90 turns the 640x360 frames into a picture 360 wide and 640 high, which is what
        // the scale is worked out from.
        Ui.metadata(video, 640, 360, 90)
        val activity = pick("给视频加水印", SelectVideoFileActivity::class.java, "clip.mp4")
        val shadow = shadowOf(activity.videoView) as ShadowVideoView
        assertEquals(video.path, shadow.videoPath)
        // START means the video was started, not only loaded.
        assertEquals(ShadowVideoView.START, shadow.currentVideoState)
        // Shown 360 wide and 640 high, at most 70% of the 470 px screen's height.
        assertEquals(329f / 640, activity.scaleY, 0.001f)
        // Width follows the same scale: 360 × 329/640 ≈ 185.06, kept as 185.
        assertEquals(listOf(185, 329), listOf(activity.imageWidth, activity.imageHeight))
        assertTrue(activity.outputMediaPath.endsWith(".mp4"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureWatermarkIsInsertedMovedUpToTheEdgesResizedFadedAndDeleted() {
        val activity = Ui.editor(photo)
        Ui.insertPicture("logo.png")
        Ui.click("关闭")
        // single() also fails if the insert left more or fewer than one item.
        val item = activity.watermarkList.single()
        // The logo's path is the file beside the photo, in the same pictures folder.
        assertEquals(File(photo.parentFile, "logo.png").path, item.path)
        assertTrue(Ui.descriptions().contains(item.path))
        Ui.drag(item.path, 60f, 40f)
        assertTrue(item.offset.x > 20 && item.offset.y > 10)
        // x is kept equal to offset.x.
        assertEquals(item.offset.x, item.x)
        // Pushed past the top edge it stops there, and moves again when pulled back.
        Ui.drag(item.path, -150f, -150f)
        // y may settle up to 20 px past the top but no further, and x stays positive.
        assertTrue(item.offset.y <= 0 && item.offset.y > -20 && item.offset.x > 0)
        val stopped = item.offset
        Ui.drag(item.path, 50f, 50f)
        // Both coordinates grow again, so the hold at the edge (outOfBounds, read by isLocked) is
        // let go by a pan that leads back inside.
        assertTrue(item.offset.x > stopped.x && item.offset.y > stopped.y)
        Ui.drag("调整大小", 0f, 70f)
        assertTrue(item.scale > 1.05f)
        // Size follows the rule in WatermarkItem.show, width = round(80 × scale): at scale 1.1 the
        // width is 88.
        assertEquals(Math.round(80 * item.scale), item.size.width)
        // A long upward drag shrinks it, but never to nothing.
        Ui.drag("调整大小", 0f, -800f)
        // Width and height stay above zero even after a pull far beyond the starting size.
        assertTrue(item.scale > 0 && item.size.width > 0 && item.size.height > 0)
        Ui.drag("透明度", 0f, 50f)
        assertTrue(item.transparency > 0.1f)
        Ui.click("删除水印")
        assertTrue(activity.watermarkList.isEmpty())
        // Deleting also removes the item's picture from the screen's descriptions.
        assertFalse(Ui.descriptions().contains(item.path))
    }

    /**
     * Flattens a view tree depth first, each view before its children, to reach platform widgets
     * that the colour dialog places outside Compose.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The fully opaque pixels of a drawn text, the inside of its letters. */
    private fun opaque(bitmap: android.graphics.Bitmap) = (0 until bitmap.width).flatMap { x ->
        (0 until bitmap.height).map { bitmap.getPixel(x, it) } }.filter { android.graphics.Color.alpha(it) == 255 }.also { assertTrue(it.isNotEmpty()) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextWatermarkIsDrawnInItsColourAndEditedById() {
        val activity = Ui.editor(photo)
        Ui.insertText("Hello")
        Ui.click("关闭")
        val item = activity.watermarkList.single()
        // The insert-picture screen's back arrow goes back to the editor, watermark kept.
        Ui.click("插入图片")
        Ui.click("", last = false)
        assertTrue(Ui.texts().contains("插入文字") && Ui.descriptions().contains("Hello"))
        assertEquals(listOf(item), activity.watermarkList)
        // 0xFFFFFFFF is opaque white, the colour a new text starts with.
        assertEquals(0xFFFFFFFFL, item.textColor)
        // WatermarkItem.draw wrote the text into a temp PNG named textWatermark… and took that
        // file's path.
        assertTrue(File(item.path).name.startsWith("textWatermark") && File(item.path).exists())
        // Only fully opaque pixels are checked, because anti-aliased edges blend into
        // transparency.
        assertTrue(opaque(item.bitmap).all { it == android.graphics.Color.WHITE })
        // Kept so that the check below can show that a redraw writes a new file.
        val firstPath = item.path
        Ui.drag("调整大小", 0f, 50f)
        assertTrue(item.scale > 1.05f)
        Ui.drag("调整大小", 0f, -600f)
        assertTrue(item.scale > 0 && item.size.width > 0 && item.size.height > 0)
        Ui.click("修改文字")
        Ui.back()
        // The edit field is expected to start with the current text, "Hello".
        assertTrue(Ui.nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Hello" })
        Ui.type("World")
        Ui.click("选择文字颜色")
        val bars = Ui.roots().flatMap { views(it) }.filterIsInstance<SeekBar>()
        // These four bar values are expected to give 0xFFFF0000, opaque red, as checked below.
        listOf(255, 255, 0, 0).forEachIndexed { i, v -> bars[i].progress = v }
        // OK is a platform Button, so it is found in the view trees rather than among the Compose
        // texts.
        Ui.roots().flatMap { views(it) }.filterIsInstance<Button>().first { it.text == "OK" }.performClick()
        Ui.idle()
        Ui.click("确定")
        assertEquals("World", item.text)
        assertEquals(0xFFFF0000L, item.textColor)
        // Changing the text or colour redraws it into a new temp PNG with a new path.
        assertNotEquals(firstPath, item.path)
        assertTrue(Ui.descriptions().contains("World"))
        // After the redraw, every opaque pixel is red.
        assertTrue(opaque(item.bitmap).all { it == android.graphics.Color.RED })
        Ui.click("删除水印")
        assertTrue(activity.watermarkList.isEmpty())
    }
}
