/*
 * Click action that passes the order's path to the open callback.
 */
package com.quavador.mensajero

private class OpenOrderAction(
    private val onOpen: (String) -> Unit,
    private val order: CourierOrder
) : () -> Unit {
    override fun invoke() { onOpen(order.path) }
}
