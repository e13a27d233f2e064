/*
 * Compose effect cleanup that detaches the given auth state listener from its FirebaseAuth
 * instance on dispose.
 */
package com.quavador.mensajero

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.auth.FirebaseAuth

class AppRootDisposeEffect(
    private val auth: FirebaseAuth,
    private val listener: FirebaseAuth.AuthStateListener
) : DisposableEffectResult {
    override fun dispose() { auth.removeAuthStateListener(listener) }
}
