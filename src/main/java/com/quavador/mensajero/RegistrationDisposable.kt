/*
 * Wraps a Firestore listener registration so that a DisposableEffect removes the listener when it
 * leaves composition.
 */
package com.quavador.mensajero

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class RegistrationDisposable(
    private val reg: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        reg.remove()
    }
}
