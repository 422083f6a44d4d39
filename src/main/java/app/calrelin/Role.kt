package app.calrelin

/**
 * Rola zariadenia pridelená pri párovaní. Na drôte sa prenáša ako
 * reťazec; neznáma hodnota vráti null.
 */
enum class Role(val wire: String) {
    HUB(""),
    VD("");

    companion object {
        fun fromWire(value: String): Role? = entries.firstOrNull { it.wire == value }
    }
}
