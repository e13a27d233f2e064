/*
 * Handles taps in this pointer scope, sending each tap to a TapViewImage built from the item and
 * the image state.
 */
package com.quavador.mensajero

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectViewImageTaps(
    item: OrderItem,
    viewImage: MutableState<String?>
) {
    detectTapGestures(onTap = TapViewImage(item, viewImage))
}
