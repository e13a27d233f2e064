/*
 * Writes the given online flag to this courier's document in the Firestore couriers collection.
 */
package com.quavador.mensajero

import com.google.firebase.firestore.FirebaseFirestore

internal class OnlineToggleHandler(
    private val db: FirebaseFirestore,
    private val uid: String
) : Function1<Boolean, Unit> {
    override operator fun invoke(online: Boolean) {
        db.collection("couriers").document(uid).update("online", online)
    }
}
