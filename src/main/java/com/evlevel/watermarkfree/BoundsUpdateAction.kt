/*
 * Stores a watermark's laid-out position and scaled size on its item whenever layout reports new
 * coordinates.
 */
package com.evlevel.watermarkfree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.IntSize
import app.notify.WatermarkItem
import kotlin.math.roundToInt

class BoundsUpdateAction(private val item: WatermarkItem, private val scaleState: MutableState<Float>) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        item.offset = coordinates.positionInParent()
        // Size is the image's pixel size times the current scale, rounded, e.g. a 200x100 image at
        // scale 1.5 gives 300x150.
        item.size = IntSize((item.image.width * scaleState.value).roundToInt(), (item.image.height * scaleState.value).roundToInt())
    }
}
