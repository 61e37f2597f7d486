@file:JvmName("ComposeJava")

package app.notify

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

// Java-callable forms of the Compose members whose JVM names Java cannot call.

fun intSize(width: Int, height: Int): Any = IntSize(width, height)

fun offset(x: Float, y: Float): Any = Offset(x, y)
