/*
 * Covers what a first start of MainActivity shows and stores: the privacy dialog, held in a
 * fragment tagged agreement, with its agree and disagree buttons and its two text links, and the
 * cleanup of temporary watermark files. Ui.launch(firstRun = true) leaves the isFirstRun
 * preference alone so the dialog can appear, and agreeing is remembered in the isTermsAgreed
 * preference.
 */
package com.evlevel.watermarkfree

import app.notify.PrefStore
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsMainActivityOnTheHomeScreenWithThePrivacyDialog() {
        val activity = Ui.launch(firstRun = true)
        val texts = Ui.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("水印免费加", "给视频加水印", "给图片加水印", "同意", "不同意")))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("agreement")!!.isAdded)
    }

    @Test
    fun agreeingStoresTheChoiceAndStartsAnalyticsAndLaterStartsSkipTheDialog() {
        val activity = Ui.launch(firstRun = true)
        Ui.click("同意")
        assertEquals("true", PrefStore(activity).getString("isTermsAgreed"))
        assertTrue(JAnalyticsInterface.isStarted())
        assertNull(activity.supportFragmentManager.findFragmentByTag("agreement"))
        // After agreeing, a second launch that still skips Ui's first-run shortcut shows no
        // dialog.
        val again = Ui.launch(firstRun = true)
        assertNull(again.supportFragmentManager.findFragmentByTag("agreement"))
    }

    @Test
    fun disagreeingShowsTheNoticeAndKeepsTheDialogAndTheLinksOpenTheTexts() {
        val activity = Ui.launch(firstRun = true)
        Ui.click("不同意")
        assertEquals("您如果不同意，我们将无法为您提供服务，请您点击同意", ShadowToast.getTextOfLatestToast())
        Ui.back()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("agreement")!!.isAdded)
        assertEquals("", PrefStore(activity).getString("isTermsAgreed"))
        Ui.click("《用户协议》")
        // The links open plain Android views rather than Compose, so their text is read with
        // Ui.viewTexts.
        assertTrue(Ui.viewTexts().contains(activity.getString(R.string.agreement_text)))
        Ui.click("《隐私政策》")
        assertTrue(Ui.viewTexts().contains(activity.getString(R.string.privacyPolicy_text)))
    }

    @Test
    fun eachStartDeletesTheTemporaryWatermarkFiles() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val dir = context.getExternalFilesDir(null)!!
        // The two temporary names must be gone after launch, while watermark1.jpg, a similar name,
        // must survive it.
        val temp = listOf(File(dir, "textWatermark1.png"), File(dir, "watermarkWithTransparency1.png"))
        val kept = File(dir, "watermark1.jpg")
        (temp + kept).forEach { it.writeText("x") }
        Ui.launch()
        assertFalse(temp.any { it.exists() })
        assertTrue(kept.exists())
    }
}
