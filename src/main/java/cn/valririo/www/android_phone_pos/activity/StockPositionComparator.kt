/*
 * Casts both items to Item and orders them by taskItem.stockPosition with compareValues, so null
 * positions sort first.
 */
package cn.valririo.www.android_phone_pos.activity

import cn.valririo.www.vo.web_order.Item

class StockPositionComparator<T> : Comparator<T> {

    override fun compare(item1: T, item2: T): Int {
        return compareValues(
                (item1 as Item).taskItem.stockPosition,
                (item2 as Item).taskItem.stockPosition
        )
    }
}
