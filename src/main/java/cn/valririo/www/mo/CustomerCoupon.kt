package cn.valririo.www.mo

/**
 * A coupon of a member or an outer platform.
 */
class CustomerCoupon {
    var code: String? = null
    var type: Int = 0
    var sourceType: Int = 0
}
