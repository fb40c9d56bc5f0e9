/*
 * Sorts tables by their status's createdDateTime in ascending order; compareValues places a null
 * time before any non-null one.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.vo.SdkRestaurantTable

/**
 * 按桌台状态的创建时间排序
 */
class TableCreatedComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as SdkRestaurantTable).tableStatus.createdDateTime, (o2 as SdkRestaurantTable).tableStatus.createdDateTime)
    }
}
