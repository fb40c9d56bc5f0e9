/*
 * Lists the top categories with counts from CollectCategoryAdapter. buildCategoryTree runs first,
 * into a tree that is then discarded, to fill CategoryCache's sub-category map. A tap marks the
 * row and, when that map has children, opens a popup with each child's count.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.view.SubcategoryPopup
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.vo.SdkCategoryOption
import com.niuedu.ListTree

/** The category page of the counting screen: the top categories with how many of their products are counted; a tap lists a category's sub-categories. */
class CtgCollectFragment : BaseCheckingFragment() {
    private var adapter: CollectCategoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val categories = CategoryRepository.getInstance().getCategoryOptions(false, false)
        // The tree is thrown away. The call is made for its side effect of filling
        // CategoryCache.subCategoryMap, which the tap handler reads.
        CategoryCache.buildCategoryTree(0, categories, ListTree<SdkCategoryOption>(), null)
        // A parentUid of 0 marks a top-level category, matching the 0 passed to buildCategoryTree.
        val top = categories.filter { it.sdkCategory.parentUid == 0L }
        val listView = ListView(inflater.context)
        adapter = CollectCategoryAdapter(inflater.context, top)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, view, position, _ ->
            adapter?.setSelectedPosition(position)
            // A category with sub-categories (its arrow) lists them, each with its count and its sub-categories'.
            val children = CategoryCache.subCategoryMap[top[position].categoryUid]
            if (!children.isNullOrEmpty()) subcategoryPopup.show(requireActivity(), view, top[position], children)
        }
        rootView = listView
        return listView
    }

    private val subcategoryPopup = object : SubcategoryPopup() {
        // A child with 3 counted products shows as "name 3"; with no entry it shows 0.
        override fun getOptionName(option: SdkCategoryOption) = "${super.getOptionName(option)} ${CollectCategoryAdapter.countByUid[option.categoryUid] ?: 0}"
    }

    /**
     * refresh only redraws, because counts are read from CollectCategoryAdapter when rows bind.
     */
    override fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CtgCollectFragment()
    }
}
