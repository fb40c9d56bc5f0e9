package cn.valririo.www.mo.outerCoupon

import cn.valririo.www.mo.CustomerCoupon

/**
 * An outer coupon used on a ticket, how many times, and its state (outerCouponHistory table).
 */
class UseOuterCoupon(val outerCoupon: CustomerCoupon, val consumeNum: Int, val state: Int)
