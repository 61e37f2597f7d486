package com.evlevel.watermarkfree

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.notify.PrefStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Drives the app under Robolectric as a user would: launcher start, Compose text and clicks, screenshots. */
object Ui {
    /** The controller of the MainActivity that [launch] started last, to stop it as leaving the app does. */
    lateinit var controller: ActivityController<MainActivity>

    /** Starts MainActivity as the launcher does, or with [intent] as a picker does; later starts skip the privacy dialog. */
    fun launch(intent: Intent? = null, firstRun: Boolean = false): MainActivity {
        // Unless firstRun, isFirstRun is stored as "false" before the start, so the privacy dialog
        // is skipped.
        if (!firstRun) PrefStore(RuntimeEnvironment.getApplication()).saveString("isFirstRun", "false")
        val context = RuntimeEnvironment.getApplication()
        val start = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Kept so that tests can stop and restart the activity as leaving the app does.
        controller = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        val activity = controller.get()
        idle()
        return activity
    }

    /**
     * Runs the main looper for [ms] in 20 ms steps. Compose lays out on draw, which Robolectric
     * does not do, so each step lays the Compose roots out as a drawn frame would.
     */
    fun idle(ms: Long = 400) {
        // Runs whole 20 ms steps: 400 ms gives 20 steps and 2100 ms gives 105, while anything
        // under 20 ms runs none.
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Laying out on every step keeps semantics texts and bounds current, as a drawn frame
            // would.
            roots().flatMap { composeViews(it) }.forEach { (it as Owner).measureAndLayout() }
        }
    }

    /**
     * WindowManagerGlobal lists the root of every window, dialogs included.
     */
    fun roots(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    /**
     * Stops at a Compose root and does not search the views inside it.
     */
    private fun composeViews(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every semantics node of every window, with the Compose view that holds it, the top window last. */
    fun views(): List<Pair<View, SemanticsNode>> = roots().flatMap { composeViews(it) }
        .flatMap { root -> root.semanticsOwner.getAllSemanticsNodes(false).map { root.view to it } }

    fun nodes(): List<SemanticsNode> = views().map { it.second }

    private fun textOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    private fun descOf(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("")

    fun texts(): List<String> = nodes().mapNotNull { textOf(it) }

    fun descriptions(): List<String> = nodes().mapNotNull { descOf(it) }

    private fun find(text: String, last: Boolean = true) =
        views().filter { textOf(it.second) == text || descOf(it.second) == text }.let { if (last) it.last() else it.first() }

    /** Clicks the nearest clickable node holding [text] (a text or a content description), the top window's or else the first. */
    fun click(text: String, last: Boolean = true) {
        var node: SemanticsNode? = find(text, last).second
        // Text nodes are often not clickable themselves, so this walks up to the nearest ancestor
        // with OnClick. It fails if there is none.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Presses the system back key on the top window (a dialog's over its activity's, else the last shown). */
    fun back() {
        // Dialog windows have a higher type than the activity's TYPE_BASE_APPLICATION. sortedBy is
        // stable, so among equal types the last shown wins.
        val top = roots().sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }.last()
        // Both down and up are sent, since back handling acts on the key up.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) top.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /** Types [value] into the top window's text field. */
    fun type(value: String) {
        // last takes the field in the top window.
        val field = nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Drags the node holding [text] by (dx, dy) px with real touch events, in small steps. */
    fun drag(text: String, dx: Float, dy: Float, steps: Int = 10) {
        val (view, node) = find(text)
        // boundsInRoot is in the Compose view's own coordinates, which is what dispatchTouchEvent
        // on that view expects.
        val start = node.boundsInRoot.center
        // One downTime for the whole gesture ties each move and the up to the same down.
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) {
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // 40 ms between events spreads the movement over time, as a finger does.
            idle(40)
        }
        send(MotionEvent.ACTION_DOWN, start.x, start.y)
        // With dx 60 and 10 steps, the moves land at 6, 12, … 60 px.
        for (i in 1..steps) send(MotionEvent.ACTION_MOVE, start.x + dx * i / steps, start.y + dy * i / steps)
        send(MotionEvent.ACTION_UP, start.x + dx, start.y + dy)
        idle()
    }

    /** The texts of the plain Android views (TextViews, Buttons) of every window. */
    fun viewTexts(): List<String> = roots().flatMap { viewTexts(it) }

    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the editor on [media], as the pickers do. */
    fun editor(media: File): MainActivity =
        launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("selectedMediaFilePath", media.path))

    /** Inserts the picture [name] (in the emulated storage) as a watermark through the editor's picker. */
    fun insertPicture(name: String) {
        click("插入图片")
        click(name)
    }

    /** Inserts a text watermark through the editor's text dialog. */
    fun insertText(text: String) {
        click("插入文字")
        type(text)
        click("确定")
    }

    /** Makes a media file with Debian's ffmpeg from a lavfi source, e.g. "testsrc=size=640x480". */
    fun media(file: File, source: String, vararg options: String): File {
        file.parentFile!!.mkdirs()
        // -y overwrites an existing file, and the options go before the output path.
        val command = listOf("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", source) + options + file.path
        // A nonzero exit from ffmpeg fails the test.
        check(ProcessBuilder(command).inheritIO().start().waitFor() == 0)
        return file
    }

    fun picture(name: String, folder: String = Environment.DIRECTORY_PICTURES, source: String = "testsrc=size=640x480") =
        media(File(Environment.getExternalStoragePublicDirectory(folder), name), source, "-frames:v", "1")

    /** Gives [video] the size and rotation that Robolectric's MediaMetadataRetriever reports for it. */
    fun metadata(video: File, width: Int, height: Int, rotation: Int): File {
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "$rotation")
        return video
    }

    /** Waits, in real time, for work off the main thread (ffmpeg) until [done]. */
    fun waitFor(done: () -> Boolean) {
        // 300 rounds of 100 ms sleep plus 100 ms of looper, so at least 30 s of real time before
        // it times out.
        repeat(300) {
            if (done()) return
            Thread.sleep(100)
            // The sleep gives ffmpeg real time, and idle runs the main-thread callbacks it posts.
            idle(100)
        }
        throw AssertionError("timed out")
    }

    /** Draws every window, the activity's first and dialogs centred over it, into a PNG. */
    fun screenshot(file: File) {
        // The activity's window (TYPE_BASE_APPLICATION) is drawn under its dialogs.
        val views = roots().sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }
        // The bottom window sets the bitmap size, so larger windows above it are clipped.
        val width = views[0].width
        val height = views[0].height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in views) {
            canvas.save()
            // Centres each window by half the size difference. A 1080-wide activity and an
            // 800-wide dialog give a 140 px offset.
            canvas.translate((width - view.width) / 2f, (height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // absoluteFile gives a bare relative name a parent folder to create.
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
