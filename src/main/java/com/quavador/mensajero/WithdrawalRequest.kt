/*
 * Records a pending withdrawal for one courier by storing a random six-digit code and the balance
 * given at construction in that courier's Firestore document.
 */
package com.quavador.mensajero

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

internal class WithdrawalRequest(
    private val db: FirebaseFirestore,
    private val uid: String,
    private val balance: Double
) : () -> Unit {
    /**
     * The range is inclusive and the result is zero-padded, so a draw of 4217 becomes "004217".
     */
    override fun invoke() {
        // Six-digit code the courier presents to claim the withdrawal
        val c = "%06d".format((0..999_999).random(SecureRandom().asKotlinRandom()))
        // A merge write creates the document if it is missing and keeps its other fields. A
        // repeated request overwrites the earlier code.
        db.collection("couriers").document(uid).set(
            mapOf("withdrawal" to mapOf(
                "code"        to c,
                "amount"      to balance,
                "requestedAt" to FieldValue.serverTimestamp(),
                "status"      to "pending"
            )),
            SetOptions.merge()
        )
    }
}
