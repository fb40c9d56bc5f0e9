/*
 * Casts both arguments to Item and compares taskItem.stockPosition with compareValues; a null
 * position sorts before any other.
 */
package cn.valririo.www.android_phone_pos.activity

import cn.valririo.www.vo.web_order.Item

/**
 * 用于库位排序的比较器
 */
class StockPositionOrderComparator<T> : Comparator<T> {
    override fun compare(item1: T, item2: T): Int {
        return compareValues(
                (item1 as Item).taskItem.stockPosition,
                (item2 as Item).taskItem.stockPosition
        )
    }
}
