/*
 * Turns two mutable float states into a rounded pixel offset for a layout modifier.
 */
package com.evlevel.watermarkfree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class OffsetLambda(private val xState: MutableState<Float>, private val yState: MutableState<Float>) : (Density) -> IntOffset {
    /**
     * The states are read on each call, so the latest values are used; density is ignored, and
     * 12.6 rounds to 13.
     */
    override fun invoke(density: Density) = IntOffset(xState.value.roundToInt(), yState.value.roundToInt())
}
