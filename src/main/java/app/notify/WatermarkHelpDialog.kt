/*
 * Shows a non-cancelable dialog whose Compose content offers three stacked buttons: two that open
 * a further help dialog and one that just closes this one. Android builds the dialog in
 * onCreateDialog, then onCreateView returns a ComposeView that renders renderHelpContent, and
 * onActivityCreated then sets the window animation. The two help buttons show their dialog on the
 * parent fragment manager before dismissing this one, so exactly one of these dialogs stays open.
 */
package app.notify

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.evlevel.watermarkfree.R
import com.evlevel.watermarkfree.application

class WatermarkHelpDialog : DialogFragment() {

    /**
     * Runs each time the fragment is instantiated, including when the fragment manager re-creates
     * it; the PrefStore is built only for its constructor's effects and is not kept.
     */
    init {
        PrefStore(application.getContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        Log.e("notification","onCreate called")


        // With no arguments bundle, all three values are null; with a bundle lacking "image",
        // getInt yields 0 rather than null.
        val title = arguments?.getString("title")
        val text = arguments?.getString("text")
        val image = arguments?.getInt("image")


        // requireContext is safe here because onCreateView runs only while the fragment is
        // attached.
        val composeView = ComposeView(requireContext())

        // The lambda is composed later by the ComposeView, so the values read above are captured
        // at view-creation time.
        composeView.setContent {
            renderHelpContent(title,text, image)
        }
        return composeView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and its window already exist here because onCreateDialog runs before
        // onCreateView, which runs before this callback.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Blocks the back button as well as outside touches, so the buttons below are the only way
        // to close the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    @Composable
    fun renderHelpContent(title: String?, text: String?, image: Int?) {

        Surface(
            color = Color.DarkGray
        ) {

            // Padding applies inside the dark Surface, giving a 25dp by 35dp margin around the
            // button column.
            Box(
                modifier = Modifier
                    .padding(horizontal = 25.dp, vertical = 35.dp),
                contentAlignment = Alignment.TopStart
            ) {

                Column(
                    modifier = Modifier
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // clip comes before background so the orange fill takes the rounded shape; the
                    // button is fixed at 150 by 35dp.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color(0xffff9000))
                            .height(35.dp)
                            .width(150.dp)
                            .clickable {
                                // Shows the follow-up dialog before dismissing this one; both
                                // calls go through fragment transactions, so the new dialog is
                                // already queued when this one is removed.
                                val content = HelpImageDialog()
                                content
                                    .show(
                                        parentFragmentManager,
                                        "help text"
                                    )
                                dismiss()
                            },
                        contentAlignment = Alignment.TopStart



                    ) {

                        Text(
                            text = "图片水印操作说明",
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = Color.White
                        )

                    }

                    Spacer(
                        modifier = Modifier
                            .height(20.dp)
                    )

                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color(0xffff9000))
                            .height(35.dp)
                            .width(150.dp)
                            .clickable {
                                // Same flow as the first button but opens HelpTextDialog; both
                                // buttons use the same "help text" tag.
                                val content = HelpTextDialog()
                                content
                                    .show(
                                        parentFragmentManager,
                                        "help text"
                                    )
                                dismiss()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "文字水印操作说明",
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = Color.White
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .height(20.dp)
                    )

                    // Gray rather than orange to set the close action apart; its click only
                    // dismisses, opening nothing else.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20))
                            .background(Color.Gray)
                            .height(35.dp)
                            .width(150.dp)
                            .clickable {
                                dismiss()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "关闭",
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = Color.White
                        )
                    }

                }
            }

        }
    }
}
