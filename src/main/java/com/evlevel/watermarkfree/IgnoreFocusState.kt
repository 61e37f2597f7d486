/*
 * A focus-change callback that ignores every focus state it receives.
 */
package com.evlevel.watermarkfree

import androidx.compose.ui.focus.FocusState

object IgnoreFocusState : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
    }
}
