/*
 * Callback that stores each edited cost string in shared state, replacing the previous text.
 */
package com.quavador.mensajero

import androidx.compose.runtime.MutableState

internal class CostTextChange(
    private val costText: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(text: String) {
        costText.value = text
    }
}
