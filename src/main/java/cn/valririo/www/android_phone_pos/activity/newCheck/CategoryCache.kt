package cn.valririo.www.android_phone_pos.activity.newCheck

import cn.leapad.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.ProductManager
import cn.valririo.www.vo.SdkCategoryOption
import com.niuedu.ListTree
import com.niuedu.TreeNode

/**
 * What the stocktaking screens share about categories (their sub-categories and product counts)
 * and about the plan being counted.
 */
object CategoryCache {
    /** Enabled products of each category, its sub-categories' not included. */
    @JvmField
    val categoryProductCounts = HashMap<Long, Long>()

    /** The sub-categories of each category: the map the selling screens read as RamStatic.childCategoryOptions. */
    @JvmField
    val subCategoryMap: MutableMap<Long, List<SdkCategoryOption>> = RamStatic.childCategoryOptions

    @JvmField
    var checkPlan: SyncStockTakingPlan? = null

    @JvmStatic
    var participantUid = 0L

    /** Whether the plan counts batches. */
    @JvmField
    var batchCheck = false

    /** The categories of the plan shown (its scopes). */
    var categories: List<SdkCategoryOption> = ArrayList()

    var categoryOptionList: MutableList<SdkCategoryOption> = ArrayList()

    /**
     * Puts the options under parentUid in the tree (under parentNode), each with its sub-categories
     * beneath it, and notes their sub-categories and product counts.
     */
    @JvmStatic
    fun buildCategoryTree(parentUid: Int, options: List<SdkCategoryOption>, tree: ListTree<SdkCategoryOption>, parentNode: TreeNode<SdkCategoryOption>?) {
        for (option in options.filter { parentNode != null || it.sdkCategory.parentUid == parentUid.toLong() }) {
            val uid = option.sdkCategory.uid
            val node = tree.addNode(parentNode, option, R.layout.adapter_ctg_tree_node)
            val children = CategoryRepository.getInstance().getChildCategoryOptions(uid, false, false)
            subCategoryMap[uid] = children
            categoryProductCounts[uid] = ProductManager.getInstance().countByCategory(uid)
            if (categoryOptionList.none { it.sdkCategory.uid == uid }) categoryOptionList.add(option)
            buildCategoryTree(uid.toInt(), children, tree, node)
        }
    }
}
