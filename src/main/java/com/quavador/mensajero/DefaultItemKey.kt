/*
 * Key function that returns null for every item, whatever it is.
 */
package com.quavador.mensajero

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
