package com.quavador.mensajero

/**
 * Returns null for every item, so no item gets its own content type.
 */
private object NullContentType : (Any) -> Void? {
    override fun invoke(it: Any) = null
}
