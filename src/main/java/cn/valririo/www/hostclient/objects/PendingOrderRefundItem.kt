package cn.valririo.www.hostclient.objects

import java.math.BigDecimal

/**
 * A dish returned from a pending order (pendingOrderRefundItem table).
 */
class PendingOrderRefundItem {
    var uid: Long = 0
    var userId: Int = 0
    var pendingOrderUid: Long = 0
    var pendingOrderItemUid: Long = 0
    var productUid: Long = 0
    var productName: String? = null
    var refundQuantity: BigDecimal? = null
    var refundTime: String? = null
    var createdDateTime: String? = null
    var updatedDateTime: String? = null
    var isWeighing: Boolean = false
}
