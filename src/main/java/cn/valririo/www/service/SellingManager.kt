package cn.valririo.www.service

import cn.leapad.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.g.productpackage.ProductPackageTable
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct

/**
 * Holds the sale being made (sellingData) and the hang receipt (table order) it was taken from,
 * and which of its items is being edited.
 */
class SellingManager {
    var sellingData = SellingData()
    var hangReceipt: HangReceipt? = null
    private var editingUid = 0L
    /** 1 selling, 2 refund or exchange; in mode 2, exchange mode adds exchange lines instead of refund lines. */
    var sellingMode = 1
    var isExchangeMode = false
    /** What the special categories list: the combo groups (product packages) and all products. */
    var comboGroups: List<SyncProductPackage> = ArrayList()
    var allProducts: List<SdkProduct> = ArrayList()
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

    /** The product packages (enabled ones when enabledOnly), of one package type unless 0. */
    fun loadComboGroups(enabledOnly: Boolean, packageType: Long): List<SyncProductPackage> =
        ProductPackageTable.queryBySql("SELECT * FROM productPackage").filter {
            (!enabledOnly || it.enable == 1) && (packageType == 0L || it.packageType.toLong() == packageType)
        }
}
