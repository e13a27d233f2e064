/*
 * Callable that signs the current user out of Firebase Authentication.
 */
package com.quavador.mensajero

import com.google.firebase.auth.FirebaseAuth

internal object AccountSignOut : () -> Unit {
    override fun invoke() { FirebaseAuth.getInstance().signOut() }
}
