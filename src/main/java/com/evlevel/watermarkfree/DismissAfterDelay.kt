/*
 * Waits two seconds, then closes the given dialog, even if the activity state was already saved.
 */
package com.evlevel.watermarkfree

import app.notify.NotifyDialogFragment
import kotlinx.coroutines.delay

class DismissAfterDelay(private val dialog: NotifyDialogFragment) {
    suspend fun dismissAfterDelay() {
        delay(2000)
        dialog.dismissAllowingStateLoss()
    }
}
