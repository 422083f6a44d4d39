package app.calrelin.hub

/**
 * Chyba GATT volania s jeho stavovým kódom.
 */
class GattException(val status: Int, message: String) : Exception(message)
