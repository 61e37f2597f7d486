/*
 * Resizes a watermark item by vertical drag, scaling it from its original size, with 700 pixels of
 * drag per 1.0 of scale. Once the item is more than 80% of the image's width or height, only
 * upward (negative) drags are applied. The running scale lives in the shared scaleState, and every
 * event copies it into item.scale and item.size.
 */
package com.evlevel.watermarkfree

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.unit.IntSize
import app.notify.WatermarkItem
import kotlin.math.roundToInt

// 水印大小改变类
class ResizeDragHandler(
    private val item: WatermarkItem,
    private val activity: MainActivity,
    private val scaleState: MutableState<Float>
) {
    suspend fun handle(scope: PointerInputScope) {
        scope.detectDragGestures(
            onDrag = { change, dragAmount ->
                val dragY = dragAmount.y
                when {
                    // The test uses the size from before this event, so with an image 1000 px
                    // wide, an item 801 px wide takes this branch while one 800 px wide does not.
                    item.size.height > activity.imageHeight * 0.8f || item.size.width > activity.imageWidth * 0.8f -> {
                        // Here a downward drag is dropped, so an oversized item can only shrink;
                        // the change is not consumed in this branch.
                        if (dragY < 0) {
                            scaleState.value += dragY / 700
                        }
                    }
                    else -> {
                        item.resizing = true
                        change.consumeAllChanges()
                        // A 70 px downward drag adds 0.1, e.g. scale 1.0 becomes 1.1.
                        scaleState.value += dragY / 700
                    }
                }
                // A long upward drag stops at a tenth of the size, so the item never shrinks to nothing.
                scaleState.value = maxOf(scaleState.value, 0.1f)
                item.scale = scaleState.value
                item.size = IntSize((item.originalSize.width * scaleState.value).roundToInt(), (item.originalSize.height * scaleState.value).roundToInt())
            }
        )
    }
}
