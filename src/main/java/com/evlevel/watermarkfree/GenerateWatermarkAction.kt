/*
 * Overlays the user's watermarks onto the input image or video by building an ffmpeg command and
 * running it through the native loader. With no watermarks it instead shows a warning that closes
 * itself after three seconds. Otherwise a non-cancelable progress dialog is shown first, then the
 * command is built and run in a global coroutine. Afterwards the temporary watermark files are
 * deleted and, back on the main thread, the dialog is dismissed and the result screen replaces the
 * content.
 */
package com.evlevel.watermarkfree

import android.os.Bundle
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.activity.compose.setContent
import app.notify.FileOpener
import app.notify.NotifyDialogFragment
import app.notify.WatermarkItem
import app.notify.ImageUtilsKt.isImageFile
import com.netcompss.loader.LoadJNI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

// 图片或视频水印生成
class GenerateWatermarkAction(
    private val items: ArrayList<WatermarkItem>,
    private val activity: MainActivity,
    private val inputPath: String,
) : () -> Unit {
    override fun invoke() {
        if (items.isNotEmpty()) {
            val loader = LoadJNI()
            // The app's data directory is passed to the loader as its working directory.
            val workingPath = activity.applicationContext.dataDir.absolutePath
            // The title depends on whether the input path is an image file; anything else is
            // treated as video.
            val messageBundle = Bundle().apply {
                putString("title", if (!isImageFile(inputPath))
                    "正在制作视频\n请耐心等待 ..." else "正在制作图片\n请耐心等待 ..."
                )
            }
            // The shared messageDialog is reused, and the isAdded check keeps it from being added
            // a second time.
            activity.messageDialog.arguments = messageBundle
            activity.messageDialog.isCancelable = false
            if (!activity.messageDialog.isAdded)
                activity.messageDialog.show(activity.supportFragmentManager, "generating video")

            GlobalScope.launch {
                // Stacking order follows makeTransparentWatermarks, so each later item is overlaid on top of the
                // earlier ones.
                val transparentItems = FileOpener.INSTANCE.makeTransparentWatermarks(items)
                // inputs gathers the -i pairs for the watermark files, filterString accumulates
                // the filter graph, and index numbers the layers from 1.
                val inputs = arrayListOf<String>()
                var filterString = ""
                var index = 1
                // 逐层叠加水印，拼出 ffmpeg 的 filter_complex 参数
                transparentItems.forEach { item ->
                    val posX = (item.offset.x / activity.scaleY).roundToInt()
                    val posY = (item.offset.y / activity.scaleY).roundToInt()
                    // Stored in activity.scaleX, which the scale filters below read; it is
                    // overwritten for each item, so it holds the last item's value afterwards.
                    activity.scaleX = item.scale / activity.scaleY
                    // Each watermark becomes ffmpeg input N, matching index, because input 0 is
                    // the source media placed first in the command.
                    inputs.add("-i"); inputs.add(item.path)
                    when {
                        transparentItems.size > 1 -> when {
                            // The first of several layers overlays onto input [0] and starts a
                            // fresh string; later layers append.
                            index == 1 -> filterString = "[$index]scale=iw*${activity.scaleX}:-1[img$index];[0][img$index]overlay=x=$posX:y=$posY[v$index];"
                            // Middle layers chain from the previous [v] label and keep a trailing
                            // semicolon.
                            index > 1 && index < transparentItems.size -> filterString += "[$index]scale=iw*${activity.scaleX}:-1[img$index];[v${index - 1}][img$index]overlay=x=$posX:y=$posY[v$index];"
                            // The last layer has no trailing semicolon; with two items the graph
                            // is
                            // [1]scale…[img1];[0][img1]overlay…[v1];[2]scale…[img2];[v1][img2]overlay…[v2].
                            index == transparentItems.size -> filterString += "[$index]scale=iw*${activity.scaleX}:-1[img$index];[v${index - 1}][img$index]overlay=x=$posX:y=$posY[v$index]"
                        }
                        // A single item is overlaid straight onto input 0 and yields [v1].
                        transparentItems.size == 1 -> filterString = "[$index]scale=iw*${activity.scaleX}:-1[img$index];[0][img$index]overlay=x=$posX:y=$posY[v$index]"
                    }
                    index++
                }
                val command = arrayListOf("ffmpeg", "-i", inputPath)
                command.addAll(inputs)
                command.add("-filter_complex"); command.add(filterString)
                // Sets the constant rate factor that controls encoding quality.
                command.add("-crf"); command.add("23")
                // Maps the last overlay label as the output video, e.g. [v3] for three watermarks.
                command.add("-map"); command.add("[v${transparentItems.size}]")
                // Includes the source's audio if there is any; the ? keeps the mapping optional,
                // as for an image input.
                command.add("-map"); command.add("0:a?")
                command.add(activity.outputMediaPath)
                loader.run(command.toTypedArray(), workingPath, activity.applicationContext)
                activity.deleteWatermarkTempFiles()
                // Dialog and content changes run on the main thread, so the coroutine switches
                // away from its background dispatcher here.
                withContext(Dispatchers.Main) {
                    activity.messageDialog.dismissAllowingStateLoss()
                    activity.setContent { Surface(color = Color.DarkGray) { activity.ResultScreen() } }
                }
            }
        } else {
            // A new warning dialog is created on each call and shown non-cancelable.
            val warningDialog = NotifyDialogFragment()
            val warningBundle = Bundle().apply {
                putString("title", "温馨提示")
                putString("text", "请先插入图片或文字")
            }
            warningDialog.arguments = warningBundle
            warningDialog.isCancelable = false
            warningDialog.show(activity.supportFragmentManager, "please insert pic or text")
            // dismissAllowingStateLoss is used because the activity may have saved its state by
            // the time 3000 ms have passed.
            GlobalScope.launch(Dispatchers.Main) {
                delay(3000)
                warningDialog.dismissAllowingStateLoss()
            }
        }
    }
}
