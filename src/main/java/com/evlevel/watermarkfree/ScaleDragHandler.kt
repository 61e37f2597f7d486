/*
 * Scales a watermark item by vertical drag, with 500 pixels of drag per 1.0 of scale and only the
 * 0.1 floor as a limit. The shared scaleState keeps the running scale, and each event writes it
 * into item.scale and rebuilds item.size from item.originalSize.
 */
package com.evlevel.watermarkfree

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.unit.IntSize
import app.notify.WatermarkItem
import kotlin.math.roundToInt

// 水印大小变化类
class ScaleDragHandler(
    private val item: WatermarkItem,
    private val scaleState: MutableState<Float>
) {
    suspend fun handle(scope: PointerInputScope) {
        scope.detectDragGestures { change, dragAmount ->
            item.resizing = true
            change.consumeAllChanges()
            val dragY = dragAmount.y
            if (dragY > 0 || dragY < 0) {
                // A 50 px downward drag raises scale 1.0 to 1.1, so a 200×100 original becomes
                // 220×110.
                scaleState.value += dragY / 500
            }
            // A long upward drag stops at a tenth of the size, so the item never shrinks to nothing.
            scaleState.value = maxOf(scaleState.value, 0.1f)
            item.scale = scaleState.value
            item.size = IntSize((item.originalSize.width * scaleState.value).roundToInt(), (item.originalSize.height * scaleState.value).roundToInt())
        }
    }
}
