/*
 * Shows the category options handed in through setCategoryOptions, each with the product count
 * CategoryCache holds for it, and posts a create-plan request when OK is tapped. The options must
 * be set before the activity starts. They live in a companion field that every instance of the
 * screen reads. The request starts from the common API parameters. A successful answer returns
 * RESULT_OK and finishes. A refused answer or a network error shows a toast and keeps the screen
 * open.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck

import android.app.Activity
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The categories chosen for a new category stocktaking plan (setCategoryOptions) with their
 * products; Create makes the plan (extras planType, PLAN_NAME) on the back end and answers RESULT_OK.
 */
class CtgCheckCreateConfirmActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_check_create_confirm)
        initTitleBar()
        // Without a PLAN_NAME extra, the title falls back to the confirm string, and that same
        // text is sent as planName.
        val planName = intent.getStringExtra("PLAN_NAME") ?: getString(R.string.ctg_check_confirm)
        findViewById<TextView>(R.id.title_tv).text = planName
        // Counts come from CategoryCache.categoryProductCounts, which SummaryHelper.getCategories
        // fills per category uid.
        findViewById<ListView>(R.id.lv).adapter = SimpleAdapter(this,
            categoryOptions.map { mapOf("name" to it.sdkCategory.name, "count" to CategoryCache.categoryProductCounts[it.categoryUid].toString()) },
            android.R.layout.simple_list_item_2, arrayOf("name", "count"), intArrayOf(android.R.id.text1, android.R.id.text2))
        findViewById<TextView>(R.id.ok_tv).setOnClickListener {
            val params = HashMap<String, Any>(ApiUrls.commonParams)
            // Without a planType extra, -9999 is sent as planType.
            params["planType"] = intent.getIntExtra("planType", -9999)
            params["planName"] = planName
            params["createCashierUid"] = RamStatic.cashierData.loginCashier.uid
            // Each scope carries only the category uid as entityKey, the key SummaryHelper later
            // reads back from plan.scopes.
            params["scopes"] = categoryOptions.map { mapOf("entityKey" to it.categoryUid) }
            val request = ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "stockTakingService/createStockTakingPlan"), params, null, null)
            // The listener runs for every answer, and isSuccess separates a created plan from one
            // the back end refused.
            request.setResponseListener { data ->
                if (data.isSuccess) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(data.allErrorMessage)
                }
            }.setErrorListener { showToast(R.string.api_error) }
            ManagerApp.getRequestQueue().add(request)
        }
    }

    companion object {
        /**
         * Starts empty, so a screen opened without setCategoryOptions lists nothing and sends an
         * empty scopes list.
         */
        private var categoryOptions: List<SdkCategoryOption> = ArrayList()

        @JvmStatic
        fun setCategoryOptions(options: ArrayList<SdkCategoryOption>) {
            // Keeps the caller's list itself rather than a copy.
            categoryOptions = options
        }
    }
}
