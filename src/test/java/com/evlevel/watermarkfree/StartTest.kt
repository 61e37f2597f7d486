package com.evlevel.watermarkfree

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsMainActivityOnTheHomeScreen() {
        val activity = Ui.launch()
        val texts = Ui.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("水印免费加", "给视频加水印", "给图片加水印")))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("agreement")!!.isAdded)
    }
}
