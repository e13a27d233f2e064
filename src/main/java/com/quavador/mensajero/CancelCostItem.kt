/*
 * Sets the selected cost item index to null when called.
 */
package com.quavador.mensajero

import androidx.compose.runtime.MutableState

internal class CancelCostItem(
    private val costItem: MutableState<Int?>
) : Function0<Unit> {
    override operator fun invoke() {
        costItem.value = null
    }
}
