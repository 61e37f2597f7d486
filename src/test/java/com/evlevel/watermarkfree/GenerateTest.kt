/*
 * Robolectric tests, in NATIVE graphics mode, of making the watermarked result: a red logo and a
 * text are added and generation runs, then the output photo, or the first frame of the output
 * video, is checked for red at the logo's centre and for no red far from it. The result screen's
 * copy, share, play and home actions are checked through the clipboard, the started intents and
 * the video dialog's binding. A case with no watermark checks the notice and a result screen whose
 * file does not exist.
 */
package com.evlevel.watermarkfree

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.activity.compose.setContent
import app.notify.VideoPlayerDialog
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenerateTest {
    @Before
    fun logo() {
        // Each test gets an 80x40 red logo in the pictures folder.
        Ui.picture("logo.png", source = "color=c=red:s=80x40")
    }

    /** Adds the red logo, moved off the corner, and a text; returns the logo's place in the media's pixels. */
    private fun watermark(activity: MainActivity): Pair<Int, Int> {
        Ui.insertPicture("logo.png")
        Ui.click("关闭")
        Ui.drag(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "logo.png").path, 60f, 60f)
        Ui.insertText("Hi")
        Ui.click("关闭")
        val logo = activity.watermarkList[0]
        // The logo's centre on screen, its offset plus half its 80x40 shown size, divided by
        // scaleY gives media pixels: an offset of (60, 60) at scaleY 0.5 maps to (200, 160).
        return Pair(((logo.offset.x + 40) / activity.scaleY).toInt(), ((logo.offset.y + 20) / activity.scaleY).toInt())
    }

    private fun generate(activity: MainActivity, done: String, away: Boolean = false) {
        Ui.click("生成")
        // The loading dialog is up while the output is being made.
        assertTrue(activity.messageDialog.isAdded)
        if (away) {
            // The user is in another app while it is made: the loading dialog still closes.
            Ui.controller.pause().stop()
            // Waiting for the dialog to go while the activity is stopped checks that closing it
            // does not need the activity in front.
            Ui.waitFor { !activity.messageDialog.isAdded }
            Ui.controller.restart().resume()
        }
        Ui.waitFor { Ui.texts().contains(done) }
        // No temp file named like WatermarkItem.draw's textWatermark PNG, or with "watermarkWith"
        // in its name, may stay in the external files dir once the result is made.
        assertFalse(activity.getExternalFilesDir(null)!!.walk().any { it.name.contains("Watermark") || it.name.contains("watermarkWith") })
    }

    /**
     * Ranges rather than an exact colour, since the output is re-encoded as JPG or video.
     */
    private fun isRed(pixel: Int) = Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60

    @Test
    fun aPhotoGetsItsWatermarksAndTheResultScreenCopiesSharesAndGoesHome() {
        val photo = Ui.picture("photo.JPG", source = "color=c=blue:s=640x480")
        val activity = Ui.editor(photo)
        val (x, y) = watermark(activity)
        generate(activity, "加了水印的图片已制作完成", away = true)
        val output = BitmapFactory.decodeFile(activity.outputMediaPath)
        // The output keeps the photo's own 640x480 size, not the size shown on screen.
        assertEquals(listOf(640, 480), listOf(output.width, output.height))
        assertTrue(isRed(output.getPixel(x, y)))
        // The bottom-right corner is far from the logo and must not be red.
        assertFalse(isRed(output.getPixel(600, 440)))
        assertTrue(Ui.texts().contains(activity.outputMediaPath))

        Ui.click("复制")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(activity.outputMediaPath, clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(Ui.texts().contains("文件路径\n已复制到剪贴板"))
        // The copied notice is gone after 2.1 s.
        Ui.idle(2100)
        assertFalse(Ui.texts().contains("文件路径\n已复制到剪贴板"))

        Ui.click("发送到微信")
        val wechat = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.tencent.mm"), listOf(wechat.action, wechat.`package`))
        // The shared stream is a file Uri of the canonical output path.
        assertEquals(Uri.fromFile(File(activity.outputMediaPath).canonicalFile), wechat.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        Ui.click("发送到快手")
        val kwai = shadowOf(activity).nextStartedActivity
        assertEquals(KwaiOpenAPI.ACTION_SHARE, kwai.action)
        // The second share passes the output path as its only media path.
        assertEquals(arrayListOf(activity.outputMediaPath), kwai.getStringArrayListExtra(KwaiOpenAPI.EXTRA_MEDIA_PATHS))

        Ui.click("返回首页")
        assertTrue(Ui.texts().contains("给图片加水印"))
        // Going home clears both the watermark list and the output path.
        assertTrue(activity.watermarkList.isEmpty() && activity.outputMediaPath.isEmpty())
    }

    @Test
    fun aVideoGetsItsWatermarksAndPlaysOnTheResultScreen() {
        val video = Ui.media(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4"),
            "color=c=blue:s=320x240:rate=25", "-t", "1", "-pix_fmt", "yuv420p")
        Ui.metadata(video, 320, 240, 0)
        val activity = Ui.editor(video)
        val (x, y) = watermark(activity)
        generate(activity, "加了水印的视频已制作完成")
        // The arguments "movie=<output>" and "-frames:v 1" take only the first frame of the
        // generated video for the pixel checks.
        val frame = Ui.media(File(activity.cacheDir, "frame.png"), "movie=${activity.outputMediaPath}", "-frames:v", "1")
        val output = BitmapFactory.decodeFile(frame.path)
        assertEquals(listOf(320, 240), listOf(output.width, output.height))
        assertTrue(isRed(output.getPixel(x, y)))
        // The 320x240 frame's bottom-right corner must not be red.
        assertFalse(isRed(output.getPixel(300, 220)))

        Ui.click("播放视频")
        val player = activity.supportFragmentManager.findFragmentByTag("video player") as VideoPlayerDialog
        val shadow = shadowOf(player.binding.videoView) as ShadowVideoView
        assertEquals(activity.outputMediaPath, shadow.videoPath)
        // The play button is hidden while the video plays, shown once the completion listener
        // fires, and hidden again when clicked.
        assertEquals(View.GONE, player.binding.playButton.visibility)
        shadow.onCompletionListener.onCompletion(null)
        assertEquals(View.VISIBLE, player.binding.playButton.visibility)
        player.binding.playButton.performClick()
        assertEquals(View.GONE, player.binding.playButton.visibility)
        player.binding.closeButton.performClick()
        Ui.idle()
        // Close removes the player fragment.
        assertFalse(player.isAdded)

        Ui.click("发送到快手")
        // Sharing still works after the player has closed.
        assertEquals(arrayListOf(activity.outputMediaPath),
            shadowOf(activity).nextStartedActivity.getStringArrayListExtra(KwaiOpenAPI.EXTRA_MEDIA_PATHS))
    }

    @Test
    fun withNoWatermarkGeneratingShowsTheNoticeForThreeSeconds() {
        val activity = Ui.editor(Ui.picture("photo.jpg"))
        Ui.click("生成")
        // With no watermark, generating shows the notice and never opens the loading dialog.
        assertTrue(Ui.texts().contains("请先插入图片或文字"))
        assertFalse(activity.messageDialog.isAdded)
        // 3.1 s is just past the three-second notice.
        Ui.idle(3100)
        assertFalse(Ui.texts().contains("请先插入图片或文字"))
        // Nothing was written to outputMediaPath.
        assertFalse(File(activity.outputMediaPath).exists())
        // A result that cannot be read leaves the result screen up, without its picture.
        activity.setContent { activity.ResultScreen() }
        Ui.idle()
        assertTrue(Ui.texts().contains("加了水印的图片已制作完成"))
    }
}
