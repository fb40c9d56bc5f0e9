package cn.valririo.www.database

import cn.valririo.www.app.RamStatic

/** Whether a product carries a tag the app knows (RamStatic.countSdkProductTag). */
object SdkProductTagMatcher {
    fun getInstance() = this

    fun isMatch(productUid: Long, tagUid: Long): Boolean {
        val tag = RamStatic.countSdkProductTag
        return tag != null && tag.uid == tagUid && productUid in tag.productUids
    }
}
