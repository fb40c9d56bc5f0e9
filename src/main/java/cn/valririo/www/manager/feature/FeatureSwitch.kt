package cn.valririo.www.manager.feature

/**
 * Optional features of the selling screens: whether a child-product category lists the products of
 * its parent category (off unless switched on).
 */
object FeatureSwitch {
    @JvmField
    var enabled = false

    fun isEnabled() = enabled
}
