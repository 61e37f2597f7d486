/*
 * Provides one shared placement callback that does nothing.
 */
package com.evlevel.watermarkfree

import androidx.compose.ui.layout.LayoutCoordinates

object PlacedCallback : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {}
}
