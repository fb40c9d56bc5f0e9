package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.android_phone_pos.webOrderSorting.R

/** Sends a table's new people count to the host (the answer comes back as action 2015). */
class SwitchTables(private val number: Int, private val activity: ChineseFoodOrderDetailActivity) : Runnable {
    override fun run() {
        activity.showLoading(R.string.modify_people_cnt)
        activity.table.tableStatus.peopleCount = number
        // The screen's tag is its class name.
        activity.modelManager.updateTableStatus(activity.javaClass.simpleName, activity.table.tableStatus)
    }
}
