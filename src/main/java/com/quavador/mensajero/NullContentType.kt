/*
 * Content-type function that returns null for every item.
 */
package com.quavador.mensajero

internal object NullContentType : (Any) -> Any? {
    override fun invoke(item: Any) = null
}
