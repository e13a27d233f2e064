/*
 * Compose effect cleanup that removes its Firestore listener registration when disposed, ending
 * further snapshot callbacks.
 */
package com.quavador.mensajero

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class ApprovalGateDisposeEffect(
    private val reg: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() { reg.remove() }
}
