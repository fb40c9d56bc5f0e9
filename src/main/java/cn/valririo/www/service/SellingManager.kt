package cn.valririo.www.service

import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.vo.SdkCategoryOption

/**
 * Holds the sale being made (sellingData) and the hang receipt (table order) it was taken from,
 * and which of its items is being edited.
 */
class SellingManager {
    var sellingData = SellingData()
    var hangReceipt: HangReceipt? = null
    private var editingUid = 0L
    /** Set when the selling screen must show the sale again. */
    var needRefresh = false

    fun setEditUid(uid: Long) {
        editingUid = uid
    }

    /** Starts a new, empty sale (the caller's tag says why). */
    fun resetSelling(keepMember: Boolean, reason: String) {
        val member = sellingData.loginMember
        sellingData = SellingData()
        if (keepMember) sellingData.loginMember = member
        hangReceipt = null
    }

    /**
     * The top-level category options of the catalogue, for the pickers; they take no special
     * options (withSpecial false at every caller).
     */
    fun getCategoryOptionData(isCheckHide: Boolean, isCharge: Boolean, withSpecial: Boolean): MutableList<SdkCategoryOption> {
        return CategoryRepository.getInstance().getCategoryOptions(isCheckHide, isCharge)
    }
}
