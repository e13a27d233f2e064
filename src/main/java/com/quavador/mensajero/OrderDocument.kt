/*
 * Turns an order document's raw fields into the CourierOrder used by every screen, filling
 * defaults so missing fields never reach the UI as null.
 */
package com.quavador.mensajero

import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date

/** Maps an `orders/{id}` document; an item's purchasedCost comes from purchases[its index]. */
internal fun DocumentSnapshot.toCourierOrder(): CourierOrder {
    // Keys are item indexes as strings: with purchases {"1": 3.0} and two items, the first item's
    // cost is null and the second's is 3.0.
    val purchases = get("purchases") as? Map<*, *> ?: emptyMap<String, Any>()
    val items = (get("items") as? List<*>).orEmpty().mapIndexed { i, m ->
        m as Map<*, *>
        OrderItem(
            m["name"] as? String ?: "",
            (m["quantity"] as? Number)?.toInt() ?: 1,
            m["image"] as? String ?: "",
            (purchases[i.toString()] as? Number)?.toDouble(),
        )
    }
    return CourierOrder(
        id, reference.path, get("orderNumber")?.toString() ?: id, getString("status") ?: "",
        getTimestamp("createdAt")?.toDate() ?: Date(0), getString("recipientName") ?: "",
        getString("deliveryAddress") ?: "", getString("recipientPhone") ?: "", getString("deliveryDate") ?: "",
        getString("specialNote") ?: "", getString("courierId") ?: "", getString("courierName") ?: "",
        getTimestamp("acceptedAt")?.toDate(), items,
    )
}
