/*
 * Shows the activity's output media path as white text with padding, as one lazy list item.
 */
package com.evlevel.watermarkfree

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class DrawLabelItem(private val activity: MainActivity) {
    @Composable
    fun LazyItemScope.drawLabel() {
        // The path is read on each composition, so an empty path still leaves a 5 dp padded row.
        Text(activity.outputMediaPath, Modifier.padding(5.dp), color = Color.White)
    }
}
