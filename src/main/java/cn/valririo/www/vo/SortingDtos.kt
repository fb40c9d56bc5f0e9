package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/** A sorting task's new state sent to `updateAllocationTask`. */
class UpdateAlloctionTaskDto {
    var taskUid: Long = 0
    var remarks: String? = null
    var status: Int = 0
    var updateItems: List<UpdateTaskItem>? = null
}

/** A sorted line of a task sent with [UpdateAlloctionTaskDto]. */
class UpdateTaskItem {
    var taskItemId: Long = 0
    var allocationQuantity: BigDecimal? = null
    var refundQuantity: BigDecimal? = null
    var errorQuantity: BigDecimal? = null
    var errorQuantityUnitUid: Long = 0
    var errorAmount: BigDecimal? = null
    var remarks: String? = null
}

/** A short-weighed line refunded through `weightRefundService/addWeightInfo`. */
class WeightRefundItemInfoDTOS {
    var productOrderItemId: Long = 0
    var refundQuantity: BigDecimal? = null
    var refundAmount: BigDecimal? = null
}

/** An order line refunded through `orderRefundService/refundNoApply`. */
class WebOrderProductRefundItem(val productOrderItemId: Long, val refundQuantity: BigDecimal)

/** A row of a single-choice list: an optional icon and its text. */
class SingleItemSelectBean(val icon: Int, val name: String) : Serializable {
    constructor(name: String) : this(0, name)
}

/** A filter of the web order list on order states. */
class OrderState(val states: List<Int>)

/** A filter of the web order list on the order source: the shown name and the source code. */
class OrderSource(val name: String, val code: String)
