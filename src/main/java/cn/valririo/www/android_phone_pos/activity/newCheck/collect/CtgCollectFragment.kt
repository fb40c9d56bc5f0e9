package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.vo.SdkCategoryOption
import com.niuedu.a_2

/** The category page of the counting screen: the top categories with how many of their products are counted. */
class CtgCollectFragment : BaseCheckingFragment() {
    private var adapter: CollectCategoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val categories = CategoryRepository.getInstance().getCategoryOptions(false, false)
        CategoryCache.buildCategoryTree(0, categories, a_2<SdkCategoryOption>(), null)
        val top = categories.filter { it.sdkCategory.parentUid == 0L }
        val listView = ListView(inflater.context)
        adapter = CollectCategoryAdapter(inflater.context, top)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> adapter?.setSelectedPosition(position) }
        rootView = listView
        return listView
    }

    override fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CtgCollectFragment()
    }
}
