/*
 * Click callback that passes this order's path to the open handler.
 */
package com.quavador.mensajero

internal class OpenOrderClick(
    private val onOpen: Function1<String, Unit>,
    private val order: CourierOrder
) : Function0<Unit> {
    override operator fun invoke() {
        onOpen(order.path)
    }
}
