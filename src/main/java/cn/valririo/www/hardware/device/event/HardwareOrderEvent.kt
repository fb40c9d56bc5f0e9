package cn.valririo.www.hardware.device.event

import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.vo.SdkRestaurantTable

/** Dishes of a table that the kitchen hardware must hear about (returned or voided), with the people count. */
class HardwareOrderEvent(val items: ArrayList<PendingOrderItem>, val table: SdkRestaurantTable, val peopleCount: Int)
