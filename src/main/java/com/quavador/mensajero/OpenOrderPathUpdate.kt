/*
 * Stores the given path in the open-order state, replacing any previous value or null.
 */
package com.quavador.mensajero

import androidx.compose.runtime.MutableState

internal class OpenOrderPathUpdate(
    private val openOrderPath: MutableState<String?>
) : Function1<String, Unit> {
    override operator fun invoke(path: String) {
        openOrderPath.value = path
    }
}
