/*
 * Holds one courier order with its items and derives counts, spend and a delivery deadline from
 * them. deadlineMillis exists only once acceptedAt is set.
 */
package com.quavador.mensajero

import java.util.Date

data class CourierOrder(
    val id: String,
    val path: String,
    val orderNumber: String,
    val status: String,
    val createdAt: Date,
    val recipientName: String,
    val deliveryAddress: String,
    val recipientPhone: String,
    val deliveryDate: String,
    val specialNote: String,
    val courierId: String,
    val courierName: String,
    val acceptedAt: Date?,
    val items: List<OrderItem>,
) {
    /**
     * Sums quantities, not lines: items of quantity 3 and 2 give 5, which picks the 40-minute
     * tier.
     */
    val itemCount: Int get() = items.sumOf { it.quantity }
    val purchasedCount: Int get() = items.count { it.purchasedCost != null }
    /**
     * Is false for an order with no items, even though 0 == 0 there.
     */
    val allPurchased: Boolean get() = items.isNotEmpty() && purchasedCount == items.size
    /**
     * Skips items without a cost, so this is the spend so far.
     */
    val spentTotal: Double get() = items.mapNotNull { it.purchasedCost }.sum()
    /** Límite de entrega según volumen del pedido:
     *  ≤3 → 20 min · 4-10 → 40 min · más de 10 → 120 min. */
    val deadlineMinutes: Int
        get() = when {
            itemCount <= 3 -> 20
            itemCount <= 10 -> 40
            else -> 120
        }
    /** Cuándo vence: la aceptación + el plazo. */
    val deadlineMillis: Long? get() = acceptedAt?.let { it.time + deadlineMinutes * 60_000L }
}
