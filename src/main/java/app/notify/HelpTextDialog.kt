/*
 * Shows a help screen for positioning, resizing, editing and deleting a text watermark, as a
 * dialog fragment whose content is built with Jetpack Compose inside a ComposeView. onCreateDialog
 * makes the dialog non-cancelable, onActivityCreated sets its window animation, and onCreateView
 * reads the fragment arguments and hosts HelpContent. HelpContent reads the
 * "helpTextDisplayNoMore" preference to seed the checkbox state, and the close button writes that
 * state back before dismissing. The preference store is the only state shared between the read at
 * composition and the write on close.
 */
package app.notify

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.evlevel.watermarkfree.R
import com.evlevel.watermarkfree.application

/**
 * Dialog fragment whose only way to close is the custom close button, because cancellation by back
 * press and by outside touch are both switched off in onCreateDialog.
 */
class HelpTextDialog: DialogFragment() {

    /**
     * Created when the fragment instance is constructed, from the application context rather than
     * the fragment's context, so it is available before the fragment is attached; HelpContent both
     * reads and writes through this one instance.
     */
    val preferences = PrefStore(application.getContext())

    @Composable
    fun HelpContent(title: String?, text: String?, image: Int?) {
        // The preference is kept as a string, so only the exact value "true" starts the box
        // checked; any other stored value leaves it unchecked.
        val displayNoMore = preferences.getString("helpTextDisplayNoMore") == "true"
        // remember keeps the checkbox state across recompositions, so the preference is read into
        // it once when HelpContent enters composition; later taps change only this in-memory
        // state.
        val checked = remember { mutableStateOf(displayNoMore) }
        Surface(color = Color.DarkGray) {
            Box(
                modifier = Modifier
                    .padding(horizontal = 25.dp, vertical = 35.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Column is centered inside the padded Box, so the Box's TopStart content
                // alignment does not affect where it sits.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "文字水印操作说明",
                        color = Color.LightGray,
                        fontSize = 20.sp
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(text = "手指按住文字然后拖动，可调整文字水印的位置", color = Color.LightGray)
                    Spacer(modifier = Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(modifier = Modifier.height(10.dp))
                    // Clip is applied before padding, so the rounded 20 percent corners follow the
                    // row's outer bounds and the 10 dp padding lies inside the clipped area.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painterResource(R.drawable.zoom), "",
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                        // The fixed 60 dp width keeps the two-line labels of all three rows the
                        // same width, so their description texts start at the same x position.
                        Text(text = "调整\n大小", modifier = Modifier.width(60.dp), color = Color.LightGray)
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(text = "按住此按钮然后上下拖动，可调整文字水印的大小", color = Color.LightGray)
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(R.drawable.changetext), "",
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(text = "修改\n文字", modifier = Modifier.width(60.dp), color = Color.LightGray)
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(
                            text = "按下此按钮可修改水印文字和文字颜色及透明度",
                            color = Color.LightGray
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(painter = painterResource(R.drawable.close), "",
                            modifier = Modifier.size(20.dp))
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(text = "删除\n水印", modifier = Modifier.width(60.dp),
                            color = Color.LightGray)
                        Spacer(modifier = Modifier.width(15.dp))
                        Text(text = "按下此按钮可删除水印", color = Color.LightGray)
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Toggling only updates the remembered state; nothing is persisted until
                        // the close button is pressed, so leaving the dialog any other way
                        // discards the choice.
                        Checkbox(
                            checked = checked.value,
                            onCheckedChange = { isChecked ->
                                checked.value = isChecked
                            },
                            modifier = Modifier.border(BorderStroke(1.dp, Color.LightGray)),
                            colors = CheckboxDefaults.colors(checkedColor = Color(0xFFFF9000))
                        )
                        Spacer(modifier = Modifier.width(7.dp))
                        // Clicking the label flips the same state as the checkbox, so tapping
                        // either one has the same effect.
                        Text(text = "不再自动显示此说明",
                            modifier = Modifier.clickable {
                                checked.value = !checked.value
                            }, color = Color(0xFFFF9000))
                    }
                    Spacer(modifier = Modifier.height(25.dp))
                    // Close button: an 80 by 35 dp rounded gray box made clickable instead of a
                    // Material button.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .height(35.dp)
                            .width(80.dp)
                            .clickable {
                                // Boolean.toString yields "true" or "false", which matches the
                                // comparison with "true" used when the state is read. Saving
                                // happens before dismiss so the choice is stored even though the
                                // composition is torn down right after.
                                preferences.saveString("helpTextDisplayNoMore", checked.value.toString())
                                dismiss()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(text = "关闭", modifier = Modifier.align(Alignment.Center),
                            color = Color.White)
                    }
                }
            }
        }
    }

    /**
     * Runs once the host activity exists and requires that this fragment shows a dialog, because
     * dialog is dereferenced with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 设置对话框动画
        val window = dialog!!.window
        val attributes: WindowManager.LayoutParams? = window?.attributes
        // Sets the animation style on the window's existing layout parameters object; a null
        // window leaves the animation unchanged.
        attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Logged at error level each time the view is created.
        Log.e("notification", "onCreate called")

        val title = this.arguments?.getString("title")
        val text = this.arguments?.getString("text")
        // Bundle.getInt returns 0 when the key is absent, so image is null only when the fragment
        // has no arguments at all.
        val image = this.arguments?.getInt("image")

        // The argument values are captured by the setContent lambda, so every recomposition of
        // HelpContent receives the same title, text and image.
        return ComposeView(requireContext()).apply {
            setContent {
                HelpContent(title = title, text = text, image = image)
            }
        }
    }
}
