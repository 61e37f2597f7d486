/*
 * Hands the activity's back-press handling over as a no-argument callback.
 */
package com.evlevel.watermarkfree

class BackPressAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
