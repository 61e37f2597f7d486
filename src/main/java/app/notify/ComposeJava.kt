@file:JvmName("ComposeJava")

package app.notify

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

// Java-callable forms of the Compose members whose JVM names Java cannot call.
// Each wrapper keeps the real function's parameters and JVM types (Dp -> float, Color -> long,
// TextUnit -> long) and takes the name the decompiled Java uses, with '-' written as '_'.

fun intSize(width: Int, height: Int): Any = IntSize(width, height)

/**
 * Both factories return Any so the value-class result is boxed. Java then receives a real IntSize
 * or Offset object and casts it, as WatermarkItem does.
 */
fun offset(x: Float, y: Float): Any = Offset(x, y)

// androidx.compose.foundation.layout.PaddingKt

@JvmName("padding_VpY3zN4")
fun padding_VpY3zN4(modifier: Modifier, horizontal: Dp, vertical: Dp): Modifier =
    modifier.padding(horizontal = horizontal, vertical = vertical)

/**
 * The suffix comes from the value-class parameter types, so padding, height and width that take
 * one Modifier and one Dp all share 3ABfNKs. A wrapper whose parameter types differ needs its own
 * suffix.
 */
@JvmName("padding_3ABfNKs")
fun padding_3ABfNKs(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)

// androidx.compose.foundation.layout.SizeKt

@JvmName("height_3ABfNKs")
fun height_3ABfNKs(modifier: Modifier, height: Dp): Modifier = modifier.height(height)

@JvmName("width_3ABfNKs")
fun width_3ABfNKs(modifier: Modifier, width: Dp): Modifier = modifier.width(width)

// androidx.compose.foundation.BackgroundKt

@JvmName("background_bw27NRU")
fun background_bw27NRU(modifier: Modifier, color: Color, shape: Shape): Modifier =
    modifier.background(color, shape)

// androidx.compose.ui.graphics.Color.Companion

@JvmName("getBlack_0d7_KjU")
fun getBlack_0d7_KjU(): Color = Color.Black

/**
 * These return Color, not Any, so Java gets the unboxed long that the Color parameters of the
 * wrappers above also take.
 */
@JvmName("getDarkGray_0d7_KjU")
fun getDarkGray_0d7_KjU(): Color = Color.DarkGray

@JvmName("getLightGray_0d7_KjU")
fun getLightGray_0d7_KjU(): Color = Color.LightGray

@JvmName("getWhite_0d7_KjU")
fun getWhite_0d7_KjU(): Color = Color.White

// androidx.compose.material.TextKt: same 16 parameters and defaults as material 1.0.0's Text, so
// the compiled form is Text_fLXpl1I(..., Composer, int, int, int) like the real Text-fLXpl1I.

@Composable
@JvmName("Text_fLXpl1I")
fun Text_fLXpl1I(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    // Arguments are passed by position. Neighbours share types (four TextUnit, several nullable
    // styles), so a reordered list would still type-check and hand values to the wrong parameters.
    Text(
        text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing,
        textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, onTextLayout, style
    )
}

// androidx.compose.material.SurfaceKt: same 7 parameters and defaults as material 1.0.0's Surface,
// compiled to Surface_F_jzlyU(..., Composer, int, int) like the real Surface-F-jzlyU.

@Composable
@JvmName("Surface_F_jzlyU")
fun Surface_F_jzlyU(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(color),
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // Passed by position too. color and contentColor are both Color, so swapping them would still
    // type-check. The contentColor default comes from the color argument, not from the theme's
    // surface colour.
    Surface(modifier, shape, color, contentColor, border, elevation, content)
}

// Static members of value classes. Updater and SkippableUpdater both have
// constructor-impl(Composer): Composer, so each class gets its own holder.

// androidx.compose.ui.unit.Dp
object DpJava {
    /**
     * Returns Dp so Java sees a float: 16f gives 16.dp.
     */
    @JvmStatic
    @JvmName("constructor_impl")
    fun constructor_impl(value: Float): Dp = Dp(value)
}

// androidx.compose.runtime.Updater
object UpdaterJava {
    @JvmStatic
    @JvmName("constructor_impl")
    fun <T> constructor_impl(composer: Composer): Updater<T> = Updater(composer)

    // Updater.set-impl(Composer, V, Function2), the overload for object values.
    @JvmStatic
    @JvmName("set_impl_2")
    fun <T, V> set_impl_2(updater: Updater<T>, value: V, block: T.(value: V) -> Unit) =
        updater.set(value, block)
}

// androidx.compose.runtime.SkippableUpdater
object SkippableUpdaterJava {
    @JvmStatic
    @JvmName("constructor_impl")
    fun <T> constructor_impl(composer: Composer): SkippableUpdater<T> = SkippableUpdater(composer)

    // Returns the boxed SkippableUpdater, as box-impl does. A SkippableUpdater return type (even a
    // nullable one, or a type parameter bounded by it) is compiled to the unboxed Composer, so the
    // return type is a free type parameter that Java infers from the materializer's argument.
    @JvmStatic
    @JvmName("box_impl")
    @Suppress("UNCHECKED_CAST")
    fun <S> box_impl(value: SkippableUpdater<*>): S {
        // Assigning to Any boxes the value. The cast to S is not checked at run time, so a wrong S
        // on the Java side fails only where the result is used.
        val boxed: Any = value
        return boxed as S
    }
}
