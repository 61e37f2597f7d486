/*
 * Opens the watermark help dialog under the tag "help" when invoked as a callback.
 */
package com.evlevel.watermarkfree

import app.notify.WatermarkHelpDialog

// 显示帮助信息
class HelpAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        WatermarkHelpDialog().show(activity.supportFragmentManager, "help")
    }
}
