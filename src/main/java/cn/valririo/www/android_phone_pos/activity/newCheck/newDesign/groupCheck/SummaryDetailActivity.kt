/*
 * Lists the products of one summary kind of the plan in CategoryCache.checkPlan, which must
 * already be set, as SummaryHelper.getCategories does, before this screen opens. The code extra
 * picks both the query and the row adapter, and codes other than 3 and 4 share the counted-line
 * adapter. The adapter owns the cursor until destroy.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.widget.CursorAdapter
import android.widget.ListView
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.ProductAddDuringPlanCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.SummaryProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.LackCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.SummaryHelper
import cn.valririo.www.android_phone_pos.base.BaseActivity

/** The products of one kind (extra code, as SummaryHelper.query) of the plan CategoryCache holds. */
class SummaryDetailActivity : BaseActivity() {
    private lateinit var adapter: CursorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        setContentView(listView)
        // A missing code extra defaults to 990, all counted lines.
        val cursor = SummaryHelper.query(CategoryCache.checkPlan!!, intent.getIntExtra("code", 990))
        adapter = when (intent.getIntExtra("code", 990)) {
            3 -> LackCtgProductCursorAdapter(this, cursor, false)
            4 -> ProductAddDuringPlanCursorAdapter(this, cursor, false)
            else -> SummaryProductCursorAdapter(this, cursor, false)
        }
        listView.adapter = adapter
    }

    override fun onDestroy() {
        // changeCursor closes the old cursor, so the query's cursor is released with the screen.
        adapter.changeCursor(null)
        super.onDestroy()
    }
}
