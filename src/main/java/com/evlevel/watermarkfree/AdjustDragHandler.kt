package com.evlevel.watermarkfree

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.consumeAllChanges
import app.notify.WatermarkItem

// 水印透明度调整类
class AdjustDragHandler(
    private val item: WatermarkItem,
    private val transparencyState: MutableState<Float>
) {
    /**
     * Vertical drag changes the item's transparency, and 250 pixels of drag add 1.0 to it.
     */
    suspend fun handle(scope: PointerInputScope) {
        scope.detectDragGestures { change, dragAmount ->
            change.consumeAllChanges()
            val dragY = dragAmount.y
            // A zero y delta leaves the transparency unchanged.
            if (dragY > 0 || dragY < 0) {
                transparencyState.value += dragY / 250
            }
            item.transparency = transparencyState.value
        }
    }
}
