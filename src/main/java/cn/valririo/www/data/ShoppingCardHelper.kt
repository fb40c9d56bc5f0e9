package cn.valririo.www.data

/** A member's shopping cards as the sale uses them. */
object ShoppingCardHelper {
    /** Drops empty entries, so the sale lists real cards only. */
    @JvmStatic
    fun process(cards: List<Any>?) {
        (cards as? MutableList<Any?>)?.removeAll { it == null }
    }
}
