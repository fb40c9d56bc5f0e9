/*
 * Lists the current stocktaking task's collected results, and shows an empty-state view when the
 * list has none. Once the view is created, the task data is taken from ShelvesStocktakingManager,
 * row taps go to the host CheckDataCollectingModeActivity's chooseProduct, and an adapter is
 * attached. On becoming visible, refresh puts in a new adapter, scrolls to the current product's
 * row and updates the empty view. Because binding and collectingData are set only in onCreateView
 * and onViewCreated, refresh must not run before both.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.util.ListUtil

/**
 * 商品数据
 */
class ScannerCollectFragment : BaseCheckingFragment() {

    private var adapter: CollectProductAdapter? = null
    private lateinit var collectingData: CollectingData
    private lateinit var binding: FragmentCheckSummaryBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        // rootView, set here, is what setUserVisibleHint checks before it calls refresh.
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectingData = ShelvesStocktakingManager.instance.requireTaskHelper()
        // The tapped position indexes the results list fetched at tap time, so list rows have to
        // follow the same order as results.
        binding.checkedLs.setOnItemClickListener { parent, view, position, id ->
            val result = ShelvesStocktakingManager.instance.requireTaskHelper().results[position]
            (activity as CheckDataCollectingModeActivity).chooseProduct(result.sdkProduct, true)
        }
        adapter = CollectProductAdapter(activity)
        binding.checkedLs.adapter = adapter
        updateEmptyView()
    }

    override fun refresh() {
        // Each refresh builds a new adapter rather than updating the existing one.
        adapter = CollectProductAdapter(activity)
        binding.checkedLs.adapter = adapter
        selectCurrentProduct()
        updateEmptyView()
    }

    /**
     * Chooses the index of the first result whose sdkProduct matches the current product. If there
     * is no current product, no match, or no results at all, it selects row 0; a match at index 5
     * gives setSelection(5).
     */
    private fun selectCurrentProduct() {
        val currentProduct = collectingData.currentProduct
        var position = 0
        if (currentProduct != null) {
            for (i in 0..collectingData.results.size - 1) {
                if (collectingData.results[i].sdkProduct.equals(currentProduct.sdkProduct)) {
                    position = i
                    break
                }
            }
        }
        binding.checkedLs.setSelection(position)
    }

    private fun updateEmptyView() {
        binding.emptyLl.visibility = if (ListUtil.isEmpty(collectingData.results)) View.VISIBLE else View.GONE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before onCreateView, binding and collectingData are not set, so a visibility change at
        // that point does nothing.
        if (rootView == null) {
            return
        }
        if (isVisibleToUser) {
            refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(): ScannerCollectFragment {
            return ScannerCollectFragment()
        }
    }
}
