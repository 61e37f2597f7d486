/*
 * Robolectric tests of the editor's help dialogs, the permission dialog and three Java-built text
 * field decorations. Back presses are checked not to close the dialogs. The don't-show-again
 * choice for picture and text help is read back from PrefStore as "true" or "false", under
 * helpImageDisplayNoMore and helpTextDisplayNoMore. The last test puts the Java decoration and
 * text lambdas into one Column and counts the fields and texts they draw.
 */
package com.evlevel.watermarkfree

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.notify.PermissionDialogFragment
import app.notify.TextFieldComposables
import app.notify.TextFieldComposablesAlt
import app.notify.TextFieldComposablesAltB
import app.notify.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpTest {
    private val imageHelp = "手指按住图片然后拖动，可调整图片水印的位置"
    private val textHelp = "手指按住文字然后拖动，可调整文字水印的位置"
    /**
     * A getter, so each read builds a new PrefStore on the application and sees whatever has been
     * saved by then.
     */
    private val prefs get() = PrefStore(RuntimeEnvironment.getApplication())
    lateinit var photo: File

    @Before
    fun media() {
        photo = Ui.picture("photo.jpg")
        Ui.picture("logo.png", source = "color=c=red:s=80x40")
    }

    @Test
    fun theHelpMenuOpensEitherHelpOrCloses() {
        Ui.editor(photo)
        Ui.click("帮助")
        // Back leaves each of these dialogs up: only their own buttons close them.
        Ui.back()
        Ui.click("图片水印操作说明")
        assertTrue(Ui.texts().contains(imageHelp))
        Ui.click("关闭")
        Ui.click("帮助")
        Ui.click("文字水印操作说明")
        assertTrue(Ui.texts().contains(textHelp))
        Ui.click("关闭")
        Ui.click("帮助")
        Ui.click("关闭")
        // Closing the help menu itself leaves none of its entries on screen.
        assertFalse(Ui.texts().contains("文字水印操作说明"))
    }

    @Test
    fun thePictureHelpShowsUntilItsDontShowAgainIsSavedOnClose() {
        val activity = Ui.editor(photo)
        Ui.insertPicture("logo.png")
        assertTrue(Ui.texts().contains(imageHelp))
        Ui.back()
        assertTrue(Ui.texts().contains(imageHelp))
        Ui.click("关闭")
        // Closing without ticking the box still saves "false".
        assertEquals("false", prefs.getString("helpImageDisplayNoMore"))
        Ui.insertPicture("logo.png")
        assertTrue(Ui.texts().contains(imageHelp))
        Ui.click("不再自动显示此说明")
        Ui.click("关闭")
        assertEquals("true", prefs.getString("helpImageDisplayNoMore"))
        Ui.insertPicture("logo.png")
        // With "true" saved, the third insert shows no help but still adds its logo, three in all.
        assertFalse(Ui.texts().contains(imageHelp))
        assertEquals(3, activity.watermarkList.size)
        assertTrue(Ui.texts().contains("插入图片"))
    }

    @Test
    fun theTextHelpShowsUntilItsDontShowAgainIsSavedOnClose() {
        val activity = Ui.editor(photo)
        Ui.insertText("one")
        assertTrue(Ui.texts().contains(textHelp))
        Ui.click("不再自动显示此说明")
        // The box is ticked and then back is pressed; the test expects the value to be saved only
        // by the close that follows.
        Ui.back()
        Ui.click("关闭")
        assertEquals("true", prefs.getString("helpTextDisplayNoMore"))
        Ui.insertText("two")
        assertFalse(Ui.texts().contains(textHelp))
        // Both texts were added in order, whether or not the help was shown.
        assertEquals(listOf("one", "two"), activity.watermarkList.map { it.text })
        assertTrue(Ui.descriptions().contains("two"))
    }

    @Test
    fun thePermissionDialogOpensTheAllFilesSettingsOrCloses() {
        val activity = Ui.launch()
        // The dialog is shown once for each button, since each choice closes it.
        PermissionDialogFragment().show(activity.supportFragmentManager, "permission")
        Ui.idle()
        Ui.back()
        Ui.click("去打开")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The open button starts the system all-files access settings screen.
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", intent.action)
        assertFalse(Ui.texts().contains("去打开"))
        PermissionDialogFragment().show(activity.supportFragmentManager, "permission")
        Ui.idle()
        Ui.click("不打开")
        assertFalse(Ui.texts().contains("不打开"))
        // The refuse button starts nothing, so no further activity is queued.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theJavaTextFieldDecorationsAndTextsDrawWhenShown() {
        val activity = Ui.launch()
        activity.setContent {
            Column {
                for (decoration in listOf(TextFieldComposables.decoratedTextFieldLambda, TextFieldComposablesAlt.decoratedTextFieldLambda,
                        TextFieldComposablesAltB.decoratedTextFieldLambda)) {
                    // Each decoration takes the inner field as a Function2 of Composer and Int,
                    // the run-time form of a composable lambda, so inner is cast to that type and
                    // called with the current composer and changed flags of 0.
                    @Suppress("UNCHECKED_CAST")
                    BasicTextField("typed", {}, decorationBox = { inner ->
                        decoration.invoke((inner as Any) as Function2<Composer, Int, Unit>, currentComposer, 0) })
                }
                // These lambdas take only the composer and the changed flags, so they are called
                // directly.
                for (content in listOf(TextFieldComposables.testTextLambda, TextFieldComposables.testTextLambdaAlt,
                        TextFieldComposables.placeholderLambda, TextFieldComposables.placeholderLambdaAlt)) {
                    content.invoke(currentComposer, 0)
                }
            }
        }
        Ui.idle()
        // Each of the three decorations must draw the inner field with its text.
        assertEquals(3, Ui.nodes().count { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "typed" })
        // Across all four content lambdas, exactly two texts, both "test", are expected on screen.
        assertEquals(listOf("test", "test"), Ui.texts())
    }
}
