/*
 * Shows a committed stock-taking subproject. onCreate reads the plan from the intent, fills the
 * header, resets the local tables, and starts loading. Loading has two paged phases that run one
 * after the other: first the taking items go into the stock-taking table, then the products added
 * after the plan was created go into tempProduct. Each page is inserted on a worker thread, and
 * the next request is posted back through the list view. When the last product page arrives, the
 * summary is computed from the local data and bound to the list, and row clicks check that row's
 * count before opening the detail.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import cn.leapad.valririo.sync.entity.SyncStockTakingItem
import cn.leapad.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.SummaryHelper
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.SummaryAdapter
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.api.StockApi
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CashierDao
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.StockTakingManager
import cn.valririo.www.database.TempProductManager
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

class SubCommittedProjectActivity : BaseActivity() {
    /**
     * Cast from the "projectPlan" intent extra at the start of onCreate, before any other method
     * reads it.
     */
    private lateinit var plan: SyncStockTakingPlan
    /**
     * Paging offset shared by both loading phases; it is set to 0 when the activity starts and
     * again between the two phases.
     */
    private var startOffset: Int = 0
    private val dataManager: ProductManager = ProductManager.getInstance()
    private val tempProductManager: TempProductManager = TempProductManager.getInstance()
    private val stockTakingManager: StockTakingManager = StockTakingManager.getInstance()
    /**
     * Assigned only in the same step that sets the list adapter, so rows exist to be clicked only
     * once it is filled.
     */
    private lateinit var summaryData: LongArray
    /**
     * A page shorter than this ends its phase; for example, 1200 items arrive as pages at offsets
     * 0, 500 and 1000, and the last page of 200 ends the phase.
     */
    val PAGE_SIZE = 500
    /**
     * Picks between the five-row and three-row click handling, and is also passed to
     * SummaryAdapter.
     */
    private var isFlagOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_sub_committed_project)
        initTitleBar()

        //get intent data
        this.plan = this.getIntent().getSerializableExtra("projectPlan") as SyncStockTakingPlan
        // Stored in the shared cache so the range dialog opened below reads this plan's
        // categories.
        CategoryCache.categories = SummaryHelper.getCategories(this.plan)
        isFlagOn = RamStatic.hasAuth(1369619075620456481L)
        findViewById<View>(R.id.rang_ll).setOnClickListener { v -> DateRangeDialog.openPlanScope(this@SubCommittedProjectActivity, this.plan, CategoryCache.categories, 6) }

        val listener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (isFlagOn){
                // With the flag on, the row position itself is passed to openSummaryDetail after a
                // zero check; row 0 uses summaryData[1] minus [2] minus [3], so 10 - 4 - 6 = 0
                // shows the toast and opens nothing. Positions above 4 open without any check.
                when(position){
                    0-> if (summaryData[1] - summaryData[2] - summaryData[3] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    1-> if (summaryData[2] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    2-> if (summaryData[3] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    3-> if (summaryData[4] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    4-> if (summaryData[5] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return@OnItemClickListener
                    }
                    else->{}
                }
                DateRangeDialog.openSummaryDetail(this,position)
            } else {
                // Without the flag, rows 0 to 2 map to the codes 990, 3 and 4, each guarded by its
                // own count; any other position does nothing.
                when (position) {
                    0 -> {
                        if (summaryData[1] == 0L) {
                            showToast(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        DateRangeDialog.openSummaryDetail(this,990)
                    }
                    1 -> {
                        if (summaryData[4] == 0L) {
                            showToast(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        DateRangeDialog.openSummaryDetail(this,3)
                    }
                    2 -> {
                        if (summaryData[5] == 0L) {
                            showToast(R.string.not_this_type_products)
                            return@OnItemClickListener
                        }
                        DateRangeDialog.openSummaryDetail(this,4)
                    }
                }
            }
        }

        val listView = findViewById<ListView>(R.id.lv)
        listView.onItemClickListener = listener
        this.bindPlanInfo()

        // Resets paging and local storage before the first request: the stock-taking table is
        // cleared, and tempProduct is dropped and recreated, so rows from an earlier opening
        // cannot mix into this summary.
        this.startOffset = 0
        StockTakingManager.getInstance().clearTable()
        DatabaseHolder.getDatabase().execSQL("DROP TABLE IF EXISTS tempProduct")
        TempProductManager.getInstance().createTable()
        this.loadSummary(this.plan.uid)
        // The loading indicator is hidden only on a failed response or after the last product
        // page.
        showLoading(R.string.get_stock_taking)
    }

    /**
     * Fills the title, creator, times and scope line from the plan; it runs once from onCreate,
     * after the plan is read.
     */
    private fun bindPlanInfo() {
        val titleLayout = findViewById<View>(R.id.title_bar)


        val titleIv = titleLayout.findViewById<AutofitTextView>(R.id.title_tv)
        titleIv.text = plan.planName

        val creatorUid = plan.createCashierUid
        // The `!!` throws if the plan has no creator uid; if no cashier row matches, the creator
        // text is left unchanged.
        val list = CashierDao.getInstance().query("uid=?", *arrayOf<String>("" + creatorUid!!))

        if (ListUtil.isNotEmpty(list)) {
            val creatorName = list[0].name
            val creatorTv = findViewById<TextView>(R.id.creator_tv)
            creatorTv.text = creatorName

        }

        val createTimeTv = findViewById<TextView>(R.id.create_time_tv)
        createTimeTv.text = DateTimeUtil.formatDateTime(plan.createTime)

        val finishTimeTv = findViewById<TextView>(R.id.finish_time_tv)
        finishTimeTv.text = DateTimeUtil.formatDateTime((plan.endTime))


        val scopes = plan.scopes
        var cnt: Long = 0
        // Each scope counts its own category, plus each child option's own count, plus the counts
        // of that child's sub-category uids; for example, a scope of 5 with one child of 3 whose
        // subs hold 2 and 1 adds 11.
        for (scope in scopes) {
            var scopeCnt: Long
            val entityKey = scope.entityKey
            scopeCnt = ProductManager.getInstance().countByCategory(entityKey)
            val scId = entityKey
            val subCls = CategoryRepository.getInstance().getChildCategoryOptions(scId, false, false)
            if (ListUtil.isNotEmpty(subCls)) {
                for (subC in subCls) {
                    var subCnt = ProductManager.getInstance().countByCategory(subC.categoryUid!!)
                    val ss = ProductManager.getInstance().getSubCategoryUids(subC.sdkCategory.uid)
                    if (ListUtil.isNotEmpty(ss)) {
                        for (s in ss) {
                            subCnt += ProductManager.getInstance().countByCategory(s)
                        }
                    }
                    scopeCnt += subCnt
                }
            }
            cnt += scopeCnt
        }

        val rangeTv = findViewById<TextView>(R.id.range_tv)
        // The total is narrowed to Int for the format string.
        rangeTv.text = getString(R.string.subproject_scope, scopes.size, cnt.toInt())
    }


    private fun loadSummary(planUid: Long) {
        // The registered name is the activity tag plus the method name, which is exactly the
        // string onHttpRespond compares against.
        StockApi.summaryTakingDataAsTakingItems(tag, planUid, startOffset, PAGE_SIZE)
        registerTag("$tag" + "summaryTakingDataAsTakingItems")
        onRequestStart()
    }

    private fun loadAddedProducts(planUid: Long) {
        StockApi.queryProductAddAfterPlanCreate(tag, planUid, startOffset, PAGE_SIZE)
        registerTag("$tag" + "queryProductAddAfterPlanCreate")
    }

    /**
     * Otto delivers every response here; the two phases are told apart only by the tag suffix, and
     * any other tag is ignored.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag

        if (tag == this.tag + "summaryTakingDataAsTakingItems") {
            if (data.isSuccess) {
                // The insert runs off the main thread; posting to the list view brings the offset
                // update and the next request back onto the UI thread.
                Thread(Runnable {
                    val items = data.result as Array<SyncStockTakingItem>?
                    stockTakingManager.insertItems(items)

                    // Read after the insert, so a null result reaches insertItems before this `!!`
                    // throws.
                    val size = items!!.size
                    System.gc()
                    (findViewById<View>(R.id.lv) as ListView).post {
                        // A full page means more may follow at the next offset; a short page
                        // resets the offset to 0 and starts the added-products phase.
                        if (size == PAGE_SIZE) {
                            startOffset += PAGE_SIZE
                            loadSummary(plan.uid)
                        } else {
                            startOffset = 0
                            loadAddedProducts(plan.uid)
                        }
                    }
                }).start()
            } else {
                // A failed page stops the chain: no more requests are sent, and the message is
                // shown.
                hideLoading()
                showToast(data.allErrorMessage)
                onLoadFailed()
            }
            return
        }

        if (tag == this.tag + "queryProductAddAfterPlanCreate") {
            if (data.isSuccess) {
                Thread(Runnable {
                    val plans = data.result as Array<SdkProduct>?
                    tempProductManager.insertProducts(plans)

                    val size = plans!!.size
                    System.gc()
                    (findViewById<View>(R.id.lv) as ListView).post {
                        // The same rule applies here: a full page requests the next one, and a
                        // short page ends loading.
                        if (size == PAGE_SIZE) {
                            startOffset += PAGE_SIZE
                            loadAddedProducts(plan.uid)
                        } else {
                            hideLoading()
                            // Computed from the tables filled by both phases; entries 1 to 5
                            // become the adapter's counts and the click checks.
                            summaryData = SummaryHelper.getSummaryData(plan)
                            val listView = findViewById<ListView>(R.id.lv)
                            listView.adapter = SummaryAdapter(this@SubCommittedProjectActivity, this.isFlagOn, summaryData[1], summaryData[2], summaryData[3], summaryData[4], summaryData[5])
                        }
                    }
                }).start()
            } else {
                hideLoading()
                showToast(data.allErrorMessage)
                onLoadFailed()
            }
            return
        }
    }

    companion object
}
