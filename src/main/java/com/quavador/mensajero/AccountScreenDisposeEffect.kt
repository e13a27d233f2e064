/*
 * Compose effect cleanup that removes a Firestore listener registration when the effect leaves
 * composition.
 */
package com.quavador.mensajero

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class AccountScreenDisposeEffect(
    private val reg: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() { reg.remove() }
}
