/*
 * Shows a help dialog for the image watermark controls, built in Compose inside a DialogFragment.
 * The dialog also has a "don't show automatically" checkbox whose choice is kept in PrefStore
 * under the key helpImageDisplayNoMore. onCreateDialog makes the dialog non-cancelable.
 * onCreateView reads the fragment arguments and hosts showContent in a ComposeView.
 * onActivityCreated sets the window animation. The checkbox state is loaded from the store when
 * first composed, but it is written back only when the close box is tapped, just before dismiss.
 */
package app.notify

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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

class HelpImageDialog : DialogFragment() {

    /**
     * Created in a property initializer, so the store exists as soon as the fragment object is
     * constructed, before it is attached or shown.
     */
    val store = PrefStore(application.getContext())

    /**
     * Draws the help panel as a column of text, dividers and icon rows, followed by the checkbox
     * row and the close box; the rows are spaced by 10dp spacers around each divider.
     */
    @Composable
    fun showContent(title: String?, text: String?, image: Int?) {
        // Only the exact stored string "true" counts as set, so a missing key or any other value
        // reads as false.
        val displayNoMore = store.getString("helpImageDisplayNoMore") == "true"
        // remember keeps the toggled value across recompositions; the stored flag only seeds it on
        // first composition, so re-reading the store on later passes does not undo an unsaved
        // toggle.
        val state = remember{ mutableStateOf(displayNoMore) }

        Surface(color = Color.DarkGray) {
            Box(modifier = Modifier.padding(horizontal = 25.dp, vertical = 35.dp)) {
                Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

                    Text(text = "图片水印操作说明", color = Color.LightGray, fontSize = 20.sp)
                    Spacer(Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(Modifier.height(10.dp))
                    Text(text = "手指按住图片然后拖动，可调整图片水印的位置", color = Color.LightGray)

                    Spacer(Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(Modifier.height(10.dp))
                    // Each help row has a 20dp icon, a 60dp label and a description; the fixed
                    // label width keeps the descriptions aligned across rows even when a label
                    // wraps.
                    Row(Modifier
                        .clip(RoundedCornerShape(20))
                        .padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                        Image(painter = painterResource(R.drawable.zoom), contentDescription = "", modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(15.dp))
                        // The newline breaks the label onto two lines so it fits the 60dp width.
                        Text(text = "调整\n大小", Modifier.width(60.dp), color = Color.LightGray)

                        Spacer(Modifier.width(15.dp))
                        Text(text = "按住此按钮然后上下拖动，可调整水印图片的大小", color = Color.LightGray)
                    }

                    Spacer(Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(Modifier.height(10.dp))
                    Row(Modifier
                        .clip(RoundedCornerShape(20))
                        .padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                        Image(painter = painterResource(R.drawable.transparency), contentDescription = "", modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(15.dp))
                        Text(text = "透明度", Modifier.width(60.dp), color = Color.LightGray)

                        Spacer(Modifier.width(15.dp))
                        Text(text = "按住此按钮然后上下拖动，可修改图片的透明度", color = Color.LightGray)
                    }

                    Spacer(Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(Modifier.height(10.dp))
                    Row(Modifier
                        .clip(RoundedCornerShape(20))
                        .padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                        // The last icon row uses the close drawable, matching the button it
                        // describes.
                        Image(painter = painterResource(R.drawable.close), contentDescription = "", modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(15.dp))
                        Text(text = "删除\n水印", Modifier.width(60.dp), color = Color.LightGray)

                        Spacer(Modifier.width(15.dp))
                        Text(text = "按下此按钮可删除水印", color = Color.LightGray)
                    }

                    Spacer(Modifier.height(10.dp))
                    Divider(color = Color.LightGray)
                    Spacer(Modifier.height(20.dp))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                        // The checkbox and the text beside it write the same state, so tapping the
                        // text flips the box just as tapping the box does.
                        Checkbox(checked = state.value, onCheckedChange = {state.value = it}, colors = CheckboxDefaults.colors(checkedColor = Color(0xFFFF9000)), modifier = Modifier.border(BorderStroke(1.dp, Color.LightGray)))
                        Spacer(Modifier.width(7.dp))
                        Text(text = "不再自动显示此说明", color = Color(0xFFFF9000), modifier = Modifier.clickable { state.value = !state.value })
                    }


                    Spacer(Modifier.height(25.dp))
                    // Tapping the close box persists the choice and then closes the dialog; with
                    // cancel and outside taps disabled, this box is the exit the dialog itself
                    // offers.
                    Box(Modifier
                        .clip(RoundedCornerShape(20))
                        .background(Color.Gray)
                        .height(35.dp)
                        .width(80.dp)
                        .clickable{
                            // toString gives "true" or "false", which matches the check at the
                            // top. Unchecking the box therefore stores "false", and the help will
                            // show automatically again.
                            store.saveString("helpImageDisplayNoMore", state.value.toString())
                            dismiss()
                        }){
                        Text(text = "关闭", modifier = Modifier.align(Alignment.Center), color = Color.White)
                    }

                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog has already been created by onCreateDialog at this point, so it is non-null;
        // the style only takes effect if the window exists.
        dialog!!.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Setting the fragment's isCancelable blocks the back button from closing the dialog.
            // setCanceledOnTouchOutside blocks taps outside it.
            this@HelpImageDialog.isCancelable = false
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.e("notification", "onCreate called")
        // With no arguments bundle, each value is null. With a bundle that lacks the key, getInt
        // gives 0 rather than null.
        val title = arguments?.getString("title")
        val text = arguments?.getString("text")
        val image = arguments?.getInt("image")
        // ComposeView bridges the fragment's View-based lifecycle to the Compose content;
        // setContent recomposes showContent when the remembered state changes.
        return ComposeView(requireContext()).apply {
            setContent {
                showContent(title, text, image)
            }
        }
    }
}
