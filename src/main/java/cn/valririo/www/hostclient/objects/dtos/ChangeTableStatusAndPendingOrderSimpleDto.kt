/*
 * Holds one batch of table-status, pending-order, linked-table, service-bell and stock-occupation
 * records, plus the ids to delete; any list may be null. sortPendingOrderItems reorders each
 * pending order's items by uid.
 */
package cn.valririo.www.hostclient.objects.dtos

import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.hostclient.objects.TableStatus

data class ChangeTableStatusAndPendingOrderSimpleDto(
    var TableStatuses: List<TableStatus>? = null,
    var OrderExtends: List<PendingOrderExtend>? = null,
    var LianTaiConfigs: List<LianTaiConfig>? = null,
    var ServiceBells: List<ServiceBell>? = null,
    var DeletePendingOrderUIds: List<Long>? = null,
    var DeleteTableStatusUIds: List<Long>? = null,
    var DeleteSelfOrderNos: List<String>? = null,
    var DeleteMarkNos: List<String>? = null,
    var DeleteServiceBellUids: List<Long>? = null,
    var ProductStockOccupationDetails: List<ProductStockOccupationDetail>? = null
) {
    /**
     * 排序pendingOrderItems
     */
    fun sortPendingOrderItems(){
        // A null or empty list has nothing to sort, so the method returns at once.
        if (OrderExtends.isNullOrEmpty()) return
        OrderExtends?.forEach { extend ->
            if(!extend.orderItems.isNullOrEmpty()){
               // sortedBy builds a new list and keeps the order of items with equal uids, so uids
               // 5, 2, 9 become 2, 5, 9.
               extend.orderItems = extend.orderItems.sortedBy { it.uid }
            }
        }
    }
}
