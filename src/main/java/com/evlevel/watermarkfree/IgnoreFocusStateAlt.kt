/*
 * A second focus-change callback that does nothing with the state it gets.
 */
package com.evlevel.watermarkfree

import androidx.compose.ui.focus.FocusState

object IgnoreFocusStateAlt : (FocusState) -> Unit {
    override fun invoke(ignoredFocusState: FocusState) {
    }
}
