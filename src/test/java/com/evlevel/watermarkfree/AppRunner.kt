package com.evlevel.watermarkfree

import android.os.Environment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric (README: "Start the app"): the media files named by
 * -Dmedia are copied into the emulated storage, the launcher starts MainActivity, and what the
 * screen shows is saved as the PNG named by -Dscreen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class AppRunner {
    @Test
    fun start() {
        // -Dmedia is a comma-separated list. Blank entries are dropped and each path is trimmed.
        for (path in System.getProperty("media", "").split(',').filter { it.isNotBlank() }) {
            val file = File(path.trim())
            // Extensions are compared in lowercase, so .MP4 also goes to Movies. Any other
            // extension lands in Pictures.
            val folder = when (file.extension.lowercase()) {
                "mp4", "mpg", "avi" -> Environment.DIRECTORY_MOVIES
                else -> Environment.DIRECTORY_PICTURES
            }
            val target = File(Environment.getExternalStoragePublicDirectory(folder), file.name)
            target.parentFile!!.mkdirs()
            // overwrite lets a rerun replace files copied before.
            file.copyTo(target, overwrite = true)
        }
        Ui.launch(firstRun = true)
        // Lets the UI settle before the screenshot is taken.
        Ui.idle(1000)
        val screen = File(System.getProperty("screen", "screen.png"))
        Ui.screenshot(screen)
        println("Screen saved to ${screen.absolutePath}; it shows: ${Ui.texts()}")
    }
}
