/*
 * Shows a modal dialog where the user types watermark text and picks its colour, then hands the
 * result to a TransferListener. The host passes the existing text, its ARGB colour as a Long and
 * an ID through fragment arguments. onCreateView reads them and builds a ComposeView whose Content
 * draws a text field, a colour swatch that opens ColorPickerDialog, and confirm and cancel
 * buttons. onAttach must run first because the colour picker needs parentActivity. Confirm calls
 * onTextAdded or onTextEdited on the listener and then dismisses, while cancel only dismisses.
 */
package app.notify

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import colorpicker.ColorPickerDialog
import com.evlevel.watermarkfree.R
import kotlin.math.roundToInt

class WatermarkDialog : DialogFragment() {
    /**
     * Set in onAttach from the host context and passed to ColorPickerDialog. Reading it before
     * attachment throws UninitializedPropertyAccessException.
     */
    lateinit var parentActivity: Activity

    /**
     * Receives the confirm result, and only setTransferListener writes it. If none is set, confirm
     * still dismisses but the entered text goes nowhere.
     */
    var listener: TransferListener? = null
        private set

    fun setTransferListener(listener: TransferListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog already exists by this callback, so its window can take the custom enter and
        // exit animation style. The !! throws if the fragment shows no dialog.
        dialog!!.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        parentActivity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.e("notification", "onCreate called")
        val existingText = arguments?.getString("existingText")
        // Bundle.getLong returns 0 for a missing key, so this is null only when there are no
        // arguments at all. Content treats 0 as no stored colour.
        val oldTextColor = arguments?.getLong("oldTextColor")
        val ID = arguments?.getString("ID")
        return requireContext().let {
            ComposeView(it).apply {
                setContent {
                    // Nothing is composed unless both oldTextColor and ID are present, so without
                    // arguments the dialog shows an empty view.
                    if (oldTextColor != null) {
                        if (ID != null) {
                            Content(existingText, oldTextColor, ID)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together with the next line this blocks dismissal by back press and by outside touches,
        // leaving the two buttons as the only way to close.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    @Composable
    fun Content(existingText: String?, oldTextColor: Long, ID: String) {
        // Channel values from 0 to 255 that seed the colour picker. They default to opaque white
        // when no colour is stored.
        var textWatermarkAlpha = 255; var textWatermarkColorB = 255; var textWatermarkColorG = 255; var textWatermarkColorR = 255
        if (oldTextColor != 0L) {
            // Color(Long) reads the low 32 bits as ARGB and returns each channel as a float from 0
            // to 1, so scaling by 255 and rounding restores the byte. For example, 0xFF3366CC
            // gives alpha 255, red 51, green 102 and blue 204.
            textWatermarkAlpha = (Color(oldTextColor).alpha * 255).roundToInt()
            textWatermarkColorB = (Color(oldTextColor).blue * 255).roundToInt()
            textWatermarkColorG = (Color(oldTextColor).green * 255).roundToInt()
            textWatermarkColorR = (Color(oldTextColor).red * 255).roundToInt()
        }

        var text  by remember{ mutableStateOf("") }
        // Holds the colour as an unsigned ARGB Long. The literal exceeds Int range, so it is a
        // Long meaning opaque white.
        var watermarkTextColorHex  by remember { mutableStateOf(0xFFFFFFFF) }
        existingText?.let { text = existingText }
        if(oldTextColor != 0L){
            Log.e("oldTextColor", "not null or 0")
            Log.e("oldTextColor", oldTextColor.toString())
            watermarkTextColorHex = oldTextColor
        }

        Surface(color = (Color.DarkGray)) {
            Box(
                modifier = Modifier.padding(50.dp)
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "请输入水印文字",
                        color = Color.White,
                        fontSize = 18.sp
                    )
                    Spacer(modifier = Modifier.height(20.dp))

                    TextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier.height(200.dp).width(200.dp),
                        textStyle = LocalTextStyle.current.copy(
                            color = Color(watermarkTextColorHex),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        ),
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = Color.Gray
                        )
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    //pick color
                    Box(
                        modifier = Modifier.clip(RoundedCornerShape(20)).background(Color.Gray)
                            .height(40.dp).width(200.dp).clickable {
                                // A new picker is built on each tap, starting from the current
                                // channel values.
                                val colorPicker = ColorPickerDialog(
                                    parentActivity, textWatermarkAlpha, textWatermarkColorR, textWatermarkColorG, textWatermarkColorB
                                )
                                colorPicker.setup()
                                // The callback updates the plain channel variables and the colour
                                // state. Only the state write triggers recomposition of the text
                                // style and the swatch.
                                colorPicker.setOnColorPicked { newColor ->
                                    textWatermarkColorR = android.graphics.Color.red(newColor)
                                    textWatermarkColorG = android.graphics.Color.green(newColor)
                                    textWatermarkColorB = android.graphics.Color.blue(newColor)
                                    textWatermarkAlpha = android.graphics.Color.alpha(newColor)
                                    // Formatting the Int as eight hex digits and parsing them back
                                    // as a Long keeps the value positive. For example, -16711936
                                    // becomes FF00FF00 and then 4278255360, where a plain toLong
                                    // would stay negative.
                                    watermarkTextColorHex = String.format("#%08X", newColor).replace("#", "").toLong(16)
                                    Log.e("color chosen", watermarkTextColorHex.toString())
                                }
                                colorPicker.show()
                            }
                    ){
                        Row(
                            modifier = Modifier.align(Alignment.Center).padding(10.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("选择文字颜色", color = Color.White)
                            Spacer(modifier = Modifier.width(10.dp))
                            // Swatch filled with the current colour, with a 1dp white border.
                            Box(Modifier.height(25.dp).width(25.dp).background(Color(watermarkTextColorHex)).border(
                                BorderStroke(1.dp, Color.White)
                            )){}
                        }
                    }

                    Spacer(modifier = Modifier.height(20.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            modifier = Modifier.clip(RoundedCornerShape(20)).background(Color(0xFFFF9000))
                                .height(35.dp).width(80.dp).clickable{
                                // Only an exact empty string counts as new text. It gets a fresh
                                // 10-character id and goes to onTextAdded. Any other value, including
                                // null, takes the onTextEdited path with the old colour and ID.
                                if(existingText == ""){
                                    val newId = FileOpener.INSTANCE.randomString(10L)
                                    Log.e("existingText", "empty")
                                    listener?.onTextAdded(text, watermarkTextColorHex, newId)
                                }
                                else{
                                    Log.e("existingText", "not empty")
                                    Log.e("existingText", existingText.toString())
                                    // Sends the new text, the original text, the new colour, the
                                    // stored colour and the ID.
                                    listener?.onTextEdited(text, existingText.toString(), watermarkTextColorHex, oldTextColor, ID)
                                }

                                // Runs after the listener call and closes the dialog whether or
                                // not a listener was set.
                                this@WatermarkDialog.dismiss()
                            }
                        ){
                            Text("确定", modifier = Modifier.align(Alignment.Center), color = Color.White)
                        }

                        Spacer(modifier = Modifier.width(30.dp))

                        Box(
                            modifier = Modifier.clip(RoundedCornerShape(20)).background(Color.Gray)
                                .height(35.dp).width(80.dp).clickable{
                                // Cancel closes the dialog without calling the listener, so any
                                // edits are discarded.
                                this@WatermarkDialog.dismiss()
                            }
                        ){
                            Text("取消", modifier = Modifier.align(Alignment.Center), color = Color.White)
                        }
                    }
                }
            }
        }
    }
}
