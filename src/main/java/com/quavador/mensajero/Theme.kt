/*
 * Shared look and small helpers: two brand colors and the material theme built from them, the flat
 * per-order earning, a short toast, and a countdown that recomposes once a second until its
 * deadline.
 */
package com.quavador.mensajero

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.delay

val GREEN = Color(0xFF2E7D32)
val ORANGE = Color(0xFFE65100)
/**
 * Flat pay per delivered order; the earnings tab multiplies it by the delivered count.
 */
const val EARNING_PER_ORDER = 5.0

@Composable
fun MozardoTheme(content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = lightColorScheme(primary = ORANGE, secondary = GREEN), content = content)

fun toast(ctx: Context, text: String) = Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()

/** Time left until deadlineMillis as m:ss, ticking each second; "Vencida" once it has passed. */
@Composable
fun CountdownText(deadlineMillis: Long) {
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed by the deadline, so a new deadline restarts the ticking; the loop ends once now
    // reaches it, so an expired deadline never starts a timer.
    LaunchedEffect(deadlineMillis) {
        while (now < deadlineMillis) {
            delay(1000)
            now = System.currentTimeMillis()
        }
    }
    // Seconds are truncated: 125,400 ms left gives 125, shown as "2:05", and anything under one
    // second already reads "Vencida".
    val left = (deadlineMillis - now) / 1000
    if (left > 0) Text("%d:%02d".format(left / 60, left % 60), color = ORANGE, fontWeight = FontWeight.Bold)
    else Text("Vencida", color = Color.Red, fontWeight = FontWeight.Bold)
}
