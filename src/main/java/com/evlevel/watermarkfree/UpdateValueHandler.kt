/*
 * A string callback that writes each new value into a Compose state, so whatever reads that state
 * recomposes.
 */
package com.evlevel.watermarkfree

import androidx.compose.runtime.MutableState

class UpdateValueHandler(private val state: MutableState<String>) : (String) -> Unit {

    private fun updateValue(newValueString: String) {
        state.value = newValueString
    }

    override fun invoke(update: String) {
        updateValue(update)
    }
}
