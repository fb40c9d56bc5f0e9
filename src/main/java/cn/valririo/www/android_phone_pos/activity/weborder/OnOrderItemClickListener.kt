package cn.valririo.www.android_phone_pos.activity.weborder

/** Told which row of an order list was tapped. */
interface OnOrderItemClickListener {
    fun onItemClick(position: Int)
}
