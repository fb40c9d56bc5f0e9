/*
 * Shows a read-only list of stocktaking tasks handed over as a JSON array in the intent extra.
 * onCreate parses that array into taskList, then setupRecycler builds the adapter with a footer
 * and gives it the list. Each row shows the shelf name, a relative last-updated time and a summary
 * of product count and total stock.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectHistoryBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.StocktakingSchemeTask
import com.google.gson.reflect.TypeToken

class CheckDataCollectHistoryActivity : BaseViewBindingActivity<ActivityCheckDataCollectHistoryBinding>() {
    companion object {
        /**
         * The extra under this key must hold a JSON array of StocktakingSchemeTask, or parsing in
         * onCreate fails.
         */
        const val KEY_TASKS = "args"
    }

    private lateinit var listAdapter: CollectListAdapter
    private var taskList = arrayListOf<StocktakingSchemeTask>()

    override fun createBinding(): ActivityCheckDataCollectHistoryBinding {
        return ActivityCheckDataCollectHistoryBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsing must come before initViews, because setupRecycler passes taskList straight to
        // the adapter.
        taskList = GsonUtil.getGson().fromJson<Any>(intent.getStringExtra(KEY_TASKS), object : TypeToken<ArrayList<StocktakingSchemeTask>?>() {}.type)
                as ArrayList<StocktakingSchemeTask>
        initViews()
    }

    private fun initViews() {
        setupRecycler()
    }

    private fun setupRecycler() {
        (binding as ActivityCheckDataCollectHistoryBinding).recyclerview.run {
            this.layoutManager = LinearLayoutManager(this@CheckDataCollectHistoryActivity)
            listAdapter = CollectListAdapter()
            val footerView = View.inflate(this@CheckDataCollectHistoryActivity, R.layout.list_footer_new, null);
            // The footer is added before the adapter is attached, so it sits below the last task
            // row.
            listAdapter.addFooterView(footerView)
            (binding as ActivityCheckDataCollectHistoryBinding).recyclerview.adapter = listAdapter
            listAdapter.setNewData(taskList)
        }
    }

    inner class CollectListAdapter : QuickAdapter<StocktakingSchemeTask, QuickViewHolder>
    (R.layout.adapter_check_data_collect_history) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: QuickViewHolder, item: StocktakingSchemeTask) {
            holder.setText(R.id.name_tv, item.shelvesName)
            // A missing sysUpdateDatetime falls back to the current date, so such tasks appear as
            // just updated; 86400000 ms is 24 hours.
            holder.setText(R.id.time_tv, "${AndroidUtil.getString(R.string.check_collect_task_last_updated)}: ${DateTimeUtil.formatRelativeDate(item.sysUpdateDatetime ?: DateTimeUtil.getDateTimeStr(), DateTimeUtil.getDateFormat("MM/dd HH:mm:ss"), 0, 86400000)}")
            // The string resource is filled with the product count and the formatted total stock,
            // then passed through Html.fromHtml so any markup in the resource is rendered.
            holder.setText(R.id.summary_tv, Html.fromHtml(getString(R.string.collect_summary_bottom
                    , item.stockTakingProductNums, DecimalUtil.format(item.stockTakingTotalProductStock))))
        }
    }

}
