/*
 * Moves a watermark item with pan gestures while trying to keep its offset inside the image, and
 * ignores zoom and rotation. Every pan first sets outOfBounds when it moves in a direction that
 * item.position lists for its recorded edge. While the offset is inside the image, or the item is
 * locked, the pan shifts item.x and item.y and the shared offset states. Otherwise the nearest
 * edge or corner is written to item.position, which the next pan's check reads, and the pan goes
 * to activity.ignorePan instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evlevel.watermarkfree

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.notify.WatermarkItem

// 转换/移动拖拽处理类
class WatermarkTransformHandler(
    private val item: WatermarkItem,
    private val activity: MainActivity,
    private val offsetXState: MutableState<Float>,
    private val offsetYState: MutableState<Float>
) {
    suspend fun handle(scope: PointerInputScope) {
        // Centroid, zoom and rotation are discarded; only the pan vector is used.
        scope.detectTransformGestures(panZoomLock = false) { _, pan, _, _ ->
            if ((item.position == "top" && pan.y > 0) || (item.position == "bottom" && pan.y < 0) || (item.position == "left" && pan.x > 0) || (item.position == "right" && pan.x < 0) || (item.position == "top left" && (pan.x > 0 || pan.y > 0)) || (item.position == "top right" && (pan.x < 0 || pan.y > 0)) || (item.position == "bottom left" && (pan.x > 0 || pan.y < 0)) || (item.position == "bottom right" && (pan.x < 0 || pan.y < 0))) {
                // For "top" any positive pan.y sets the flag; for "top left" a positive x or a
                // positive y is enough.
                item.outOfBounds = true
            } else {
                item.outOfBounds = false
            }
            // Inside means x in (0, W−w] and y in (0, H−h). With a 1000×800 image and a 200×100
            // item, x must be in (0, 800] and y in (0, 700). Because && binds tighter than ||,
            // isLocked alone passes the test.
            if ((item.offset.x <= (activity.imageWidth - item.size.width)) && (item.offset.x > 0) && (item.offset.y < (activity.imageHeight - item.size.height)) && (item.offset.y > 0) || item.isLocked) {
                item.x += pan.x
                item.y += pan.y
                offsetXState.value = item.x
                offsetYState.value = item.y
                item.outOfBounds = false
                // With position cleared, the next pan's outOfBounds check matches no case.
                item.position = ""
            } else {
                // Edges match within 10 px, and the first matching branch wins. With W−w = 800, an
                // offset of (805, 5) fails "top" (x > 790) and falls to "top right". An offset
                // matching no branch leaves position as it was.
                when {
                    ((item.offset.x <= 10) && (item.offset.y <= 10)) -> item.position = "top left"
                    ((item.offset.x >= 10) && (item.offset.x <= ((activity.imageWidth - item.size.width) - 10)) && (item.offset.y <= 10)) -> item.position = "top"
                    ((item.offset.x <= 10) && (item.offset.y >= 10) && (item.offset.y <= (activity.imageHeight - (item.size.height) - 10))) -> item.position = "left"
                    ((item.offset.x >= 10) && (item.offset.x <= ((activity.imageWidth - item.size.width) - 10)) && (item.offset.y >= ((activity.imageHeight - item.size.height) - 10))) -> item.position = "bottom"
                    ((item.offset.x >= ((activity.imageWidth - item.size.width) - 10)) && (item.offset.y <= 10)) -> item.position = "top right"
                    ((item.offset.x >= ((activity.imageWidth - item.size.width) - 10)) && item.offset.y >= ((activity.imageHeight - item.size.height) - 10)) -> item.position = "bottom right"
                    ((item.offset.x <= 10) && item.offset.y >= ((activity.imageHeight - item.size.height) - 10)) -> item.position = "bottom left"
                    ((item.offset.x >= ((activity.imageWidth - item.size.width) - 10)) && (item.offset.y >= 10) && (item.offset.y <= (activity.imageHeight - (item.size.height) - 10))) -> item.position = "right"
                }
                // The item does not move on this event.
                activity.ignorePan(pan.packedValue)

            }
        }
    }
}
