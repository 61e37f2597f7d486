/*
 * Shows a consent dialog that the user can leave only by agreeing to the terms. The fragment
 * builds a default dialog, makes it non-cancelable, and fills its view with a Compose tree. In
 * that tree, two links pass the host activity to FileOpener, and the agree button saves consent in
 * PrefStore and starts JAnalyticsInterface before dismissing. The host activity is captured in
 * onAttach, so the link handlers rely on attachment having happened first. Declining only shows a
 * toast and leaves the dialog open.
 */
package app.notify

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import com.evlevel.watermarkfree.application

class PrivacyDialogFragment : DialogFragment() {

    /**
     * Built at construction from the application-wide context rather than the fragment's, so it
     * exists before onAttach runs; the agree handler writes the consent flag through it.
     */
    val settings = PrefStore(application.getContext())

    /**
     * Assigned in onAttach by casting the context, so attaching to a non-Activity context throws
     * ClassCastException, and reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentActivity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = context as Activity
    }

    /**
     * Both flags are set so that neither the back button nor a tap outside the window closes the
     * dialog, which leaves the agree button as the way out.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }


    /**
     * Returns a ComposeView instead of inflating a layout, so the inflater and container go unused
     * and the dialog shows whatever Preview emits.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        return ComposeView(ctx).apply {
            setContent { Preview() }
        }
    }

    @Composable
    fun Preview() {
        Content()
    }

    /**
     * Stacks a title, the notice text, a row of two orange links and the two buttons, centred with
     * 30dp padding on a dark gray surface.
     */
    @Composable
    fun Content() {
        Surface(color = Color.DarkGray) {
            Box() {
                Column(
                    modifier = Modifier
                        .padding(30.dp)
                        .align(Alignment.Center)
                ) {
                    Text(
                        text = "温馨提示",
                        color = Color.LightGray,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Column {
                        Text(
                            text = "欢迎使用水印免费加！\n\n" +
                                    "1.为了为您提供更好的服务，\n我们会收集必要的用户信息。\n" +
                                    "2.我们不会从第三方获取、共享\n" +
                                    " 或对第三方提供您的信息。\n" +
                                    "3.您可以访问、更正、删除您的\n" +
                                    "个人信息，我们也将提供注销、\n" +
                                    "投诉联系方式。\n\n" +
                                    "您可以阅读完整的",
                            color = Color.LightGray,
                            fontSize = 16.sp
                        )
                        // The sentence around the links is split across separate Text calls: the
                        // notice ends with the lead-in, this row holds the links, and a final Text
                        // closes it. This lets each link carry its own click handler.
                        Row(verticalAlignment = Alignment.Top ,) {
                            Text(
                                text = "《用户协议》",
                                modifier = Modifier.clickable {
                                    // Passes the activity captured in onAttach rather than a
                                    // Compose-local context.
                                    FileOpener.INSTANCE.showAgreement(parentActivity)
                                },
                                color = Color(0xFFFF9000),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = "和",
                                color = Color.LightGray,
                                fontSize = 16.sp
                            )
                            Text(
                                text = "《隐私政策》",
                                modifier = Modifier.clickable {
                                    FileOpener.INSTANCE.showPrivacyPolicy(parentActivity)
                                },
                                color = Color(0xFFFF9000),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Text(
                            text = "了解详细信息。",
                            color = Color.LightGray,
                            fontSize = 16.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(verticalAlignment = Alignment.Top,) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20))
                                .background(Color.Gray)
                                .width(60.dp)
                                .height(40.dp)
                                .clickable { //点击事件
                                    // The flag is stored as the string "true" under
                                    // "isTermsAgreed", not as a boolean, so whoever reads this key
                                    // gets a string value back.
                                    settings.saveString(
                                        "isTermsAgreed",
                                        "true"
                                    )
                                    // Pauses the click handler, which runs on the main thread, for
                                    // 500 ms between saving the flag and starting analytics.
                                    Thread.sleep(500)
                                    // Analytics start only here, after consent has been stored,
                                    // and with the application context rather than the dialog's
                                    // activity.
                                    JAnalyticsInterface.init(application.getContext())
                                    // Dismissal comes last, so the dialog stays on screen until
                                    // the flag is saved and analytics have been started.
                                    dismiss()
                                }) {
                            Text(
                                text = "同意",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 16.sp
                            )
                        }
                        Spacer(modifier = Modifier.width(25.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20))
                                .background(Color.Gray)
                                .width(60.dp)
                                .height(40.dp)
                                .clickable { //点击事件
                                    // The decline button changes no state and keeps the dialog
                                    // open; the toast tells the user that the service cannot be
                                    // provided without agreement and asks them to tap agree.
                                    Toast
                                        .makeText(
                                            application.getContext(),
                                            "您如果不同意，我们将无法为您提供服务，请您点击同意",
                                            Toast.LENGTH_LONG
                                        )
                                        .show()
                                }) {
                            Text(
                                text = "不同意",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 16.sp
                            )
                        }

                    }
                }

            }
        }
    }

}
