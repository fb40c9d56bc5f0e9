/*
 * Shows the collected results of the current stocktaking task in a list, with an empty-state view
 * whenever there are no results. onViewCreated fetches the task data from
 * ShelvesStocktakingManager, sends item taps to the host CheckDataCollectingModeActivity's
 * chooseProduct, and installs an adapter. Each time the fragment becomes visible, refresh rebuilds
 * the adapter, scrolls to the row of the current product and updates the empty view. refresh
 * depends on binding and collectingData, which are set only in onCreateView and onViewCreated.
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
class ProductsCollectFragment : BaseCheckingFragment() {

    private var adapter: CollectProductAdapter? = null
    private lateinit var collectingData: CollectingData
    private lateinit var binding: FragmentCheckSummaryBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        // rootView is stored here so that setUserVisibleHint can tell whether the view exists yet.
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collectingData = ShelvesStocktakingManager.instance.requireTaskHelper()
        // The results are fetched again at tap time, and the tapped position is used as an index
        // into them, so the rows must be in the same order as results.
        binding.checkedLs.setOnItemClickListener { parent, view, position, id ->
            val result = ShelvesStocktakingManager.instance.requireTaskHelper().results[position]
            (activity as CheckDataCollectingModeActivity).chooseProduct(result.sdkProduct, true)
        }
        adapter = CollectProductAdapter(activity)
        binding.checkedLs.adapter = adapter
        updateEmptyView()
    }

    override fun refresh() {
        // A new adapter replaces the old one instead of notifying the old one of changes.
        adapter = CollectProductAdapter(activity)
        binding.checkedLs.adapter = adapter
        selectCurrentProduct()
        updateEmptyView()
    }

    /**
     * Scrolls to the first result whose sdkProduct equals the current product's. With no current
     * product, no match or an empty list (the range 0..-1 runs zero times), it uses position 0; a
     * match at index 3 gives setSelection(3).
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
        // The hint can arrive before the view is created, when binding and collectingData are
        // still unset, so refresh is skipped.
        if (rootView == null) {
            return
        }
        if (isVisibleToUser) {
            refresh()
        }
    }

    companion object {
        fun newInstance(): ProductsCollectFragment {
            return ProductsCollectFragment()
        }
    }
}
