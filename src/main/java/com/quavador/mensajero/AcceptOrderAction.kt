/*
 * Claims a courier order in a Firestore transaction, then passes its path to onOpen, or toasts the
 * failure message.
 */
package com.quavador.mensajero

import android.content.Context
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

internal class AcceptOrderAction(
    private val db: FirebaseFirestore,
    private val order: CourierOrder,
    private val uid: String,
    private val onOpen: (String) -> Unit,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        val ref = db.document(order.path)
        db.runTransaction { tr ->
            val s = tr.get(ref)
            val cur = s.getString("courierId") ?: ""
            // Returning without writes still succeeds, so re-accepting an order this uid already
            // holds just reopens it.
            if (cur == uid) return@runTransaction // already mine
            // A missing courierId counts as unassigned; throwing aborts the transaction, and the
            // message reaches the toast.
            if (cur.isNotEmpty() || s.getString("status") != "confirmada") throw Exception("Otro mensajero tomó esta orden.")
            val user = FirebaseAuth.getInstance().currentUser
            // Writes the claim: courier identity, acceptance time, and status moved from
            // "confirmada" to "proceso".
            tr.update(
                ref,
                mapOf(
                    "courierId" to uid,
                    "courierName" to (user?.displayName ?: "Mensajero"),
                    "acceptedAt" to Timestamp.now(),
                    "status" to "proceso",
                ),
            )
        }.addOnSuccessListener { onOpen(order.path) }.addOnFailureListener { toast(ctx, it.localizedMessage ?: "Error") }
    }
}
