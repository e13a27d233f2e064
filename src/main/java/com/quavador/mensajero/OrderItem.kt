/*
 * One order line. A null purchasedCost counts as not yet purchased in CourierOrder.
 */
package com.quavador.mensajero

data class OrderItem(val name: String, val quantity: Int, val image: String, val purchasedCost: Double?)
