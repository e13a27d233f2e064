/*
 * Saves an edited cost to the live order's Firestore document, then clears the selected item index
 * even when parsing fails.
 */
package com.quavador.mensajero

import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore

internal class OrderDetailSaveCost(
    private val costText: MutableState<String>,
    private val db: FirebaseFirestore,
    private val live: MutableState<CourierOrder>,
    private val costItem: MutableState<Int?>
) : Function0<Unit> {
    override operator fun invoke() {
        // Accept a comma as decimal separator
        val n = costText.value.replace(',', '.').toDoubleOrNull()
        // For index 2 and the text "4,5", the field purchases.2 becomes 4.5.
        if (n != null) db.document(live.value.path).update("purchases.${costItem.value}", n)
        costItem.value = null
    }
}
