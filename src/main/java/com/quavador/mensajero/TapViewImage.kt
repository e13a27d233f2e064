/*
 * Tap handler that puts the item's image into the view state, ignoring the tap position and items
 * without an image.
 */
package com.quavador.mensajero

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class TapViewImage(
    private val item: OrderItem,
    private val viewImage: MutableState<String?>
) : Function1<Offset, Unit> {
    override operator fun invoke(offset: Offset) {
        if (item.image.isNotEmpty()) viewImage.value = item.image
    }
}
