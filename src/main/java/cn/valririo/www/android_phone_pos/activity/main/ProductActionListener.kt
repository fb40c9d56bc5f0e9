package cn.valririo.www.android_phone_pos.activity.main

/** Taps on a menu tile, each with the tile's product uid. */
interface ProductActionListener {
    fun onQtyClick(uid: Long)
    fun onDelClick(uid: Long)
    fun onPromotionPassClick(uid: Long, promotion: Any?, pass: Any?)
    fun onImageClick(uid: Long)
}
