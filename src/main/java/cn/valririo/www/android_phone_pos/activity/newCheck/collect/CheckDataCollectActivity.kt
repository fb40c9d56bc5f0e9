/*
 * Shows the stocktaking schemes fetched from the server in a list with a custom scrollbar that
 * fades out, and lets the user enter a scheme to collect check data. refreshData shows loading,
 * rebuilds the local check table and requests the schemes. The response is parsed, filtered
 * through the ShelvesStocktakingManager singleton and handed to CollectProjectAdapter. Any empty
 * or failed result shows the empty layout instead. Tapping a scheme that is checking loads its
 * tasks. It then opens either the submitted task's collecting screen or the area screen, storing
 * the chosen task on the shared manager first.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.api.StockApi
import cn.valririo.www.database.ProductBatchCheckDao
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.StocktakingScheme
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class CheckDataCollectActivity : BaseViewBindingActivity<ActivityCheckDataCollectBinding>() {
    /**
     * Created in initRecyclerView during onCreate, so it must exist before refreshData's response
     * callbacks call setNewData or resetList.
     */
    private lateinit var projectAdapter: CollectProjectAdapter

    override fun createBinding(): ActivityCheckDataCollectBinding {
        return ActivityCheckDataCollectBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen type stays 3 while this activity lives; onDestroy sets it back to 1.
        RamStatic.appState.curScreenType = 3
        initRecyclerView()
    }

    override fun refreshData(): Boolean {
        showLoading()
        // The local check table is rebuilt before the request is sent; the loading indicator is
        // dismissed in either the response or the error listener.
        ProductBatchCheckDao.getInstance().rebuildCheckTable()
        loadSchemes()
        return super.refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        RamStatic.appState.curScreenType = 1
    }

    private fun initRecyclerView() {
        binding.recyclerview.layoutManager = LinearLayoutManager(this)
        projectAdapter = CollectProjectAdapter()
        binding.recyclerview.adapter = projectAdapter
        projectAdapter.setOnItemClickListener { adapter, view, i ->
            val scheme = adapter.getItem(i) as StocktakingScheme
            if (scheme.status == -999) {
                return@setOnItemClickListener
            }
            enterScheme(scheme)
        }
        // Every scroll event shows the custom scrollbar again, moves it to the current position
        // and restarts its hide timer.
        binding.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                showScrollBar()
            }
        })
    }

    private fun resetList() {
        // The empty layout is registered only on the first call, so repeated empty or failed loads
        // don't set it again; clearing the data then makes it visible.
        if (!projectAdapter.hasEmptyView()) {
            projectAdapter.setEmptyView(R.layout.empty_check_data_collect)
        }
        projectAdapter.setNewData(arrayListOf())
    }

    private fun showScrollBar() {
        runOnUiThread {
            binding.scrollBar.alpha = 1f
            binding.scrollBar.visibility = View.VISIBLE

            // Removing before reposting keeps a single pending hide, so the bar starts fading 800
            // ms after the last scroll event rather than the first.
            ManagerApp.getInstance().handler.removeCallbacks(scrollHider)
            ManagerApp.getInstance().handler.postDelayed(scrollHider, 800L)

            var recyclerViewHeight = binding.recyclerview.computeVerticalScrollRange()
            if (recyclerViewHeight < 0) recyclerViewHeight = 0
            val recyclerViewScrollY = binding.recyclerview.computeVerticalScrollOffset()
            // totalScrollY is how far the content can move; zero means it all fits, and returning
            // here also avoids a NaN position from 0/0.
            val totalScrollY = recyclerViewHeight - binding.recyclerview.computeVerticalScrollExtent()
            if (totalScrollY == 0) return@runOnUiThread

            // For example, range 2000, extent 500 and offset 750 give 750/1500 = 0.5; with a 400
            // px track and a 100 px bar, translationY is 300 × 0.5 = 150.
            val scrollbarHeight = binding.scrollBarLay.height - binding.scrollBar.height
            binding.scrollBar.translationY = scrollbarHeight * (recyclerViewScrollY * 1.0 / totalScrollY).toFloat()
        }
    }

    private val scrollHider = Runnable {
        // If the list is still moving when the timer fires, the bar stays visible; the next
        // onScrolled call posts the hide again.
        if (binding.recyclerview.scrollState != RecyclerView.SCROLL_STATE_IDLE) return@Runnable
        binding.scrollBar.animate().alpha(0f).setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The bar becomes INVISIBLE only after the 200 ms fade finishes, so the alpha
                    // animation stays visible.
                    binding.scrollBar.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

            })
    }

    private fun enterScheme(scheme: StocktakingScheme) {
        // Only schemes the manager reports as checking can be entered; any other scheme gets a
        // single-button warning that includes its status text.
        if (ShelvesStocktakingManager.instance.isChecking(scheme)) {
            //调接口获取列表
            ShelvesStocktakingManager.instance.loadTasks(scheme.uid, object : ShelvesStocktakingManager.TaskLoadListener {
                override fun onLoaded(settings: ArrayList<StocktakingShelvesSetting>) {
                    // A submitted task takes priority and opens the collecting screen directly.
                    // Otherwise, if the scheme has tasks, the area screen gets the scheme uid
                    // under "args". If neither holds, nothing opens.
                    val task = ShelvesStocktakingManager.instance.findSubmittedTask(scheme.uid)
                    if (task != null) openTask(task!!)
                    else if (ShelvesStocktakingManager.instance.hasTasks(scheme.uid)) {
                        val intent = Intent(activity, CheckDataCollectAreaActivity::class.java).apply {
                            putExtra("args", scheme.uid)
                        }
                        startActivity(intent)
                    }
                }

                override fun onError(message: String?) {
                    hideLoading()
                    showToast(R.string.api_error)
                }

            })
        } else {
            val statusText = ShelvesStocktakingManager.instance.getStatusText(scheme)
            WarningDialogFragment.newInstance("当前盘点时间$statusText，无法参与盘点", true).run {
                setSingleButton(true)
                show(this@CheckDataCollectActivity)
            }
        }
    }

    private fun openTask(task: StocktakingSchemeTask) {
        // The task is stored on the shared manager before either branch below launches the
        // collecting screen.
        ShelvesStocktakingManager.instance.setTask(task)
        // 5 × 60 × 1000 = 300000 ms. If more than five minutes have passed since
        // StockApi.lastSyncTime, the screen opens at once. Within five minutes (say 2 minutes
        // ago), prepareCollecting runs first, and the screen opens only on its onSuccess.
        if (System.currentTimeMillis() - StockApi.lastSyncTime > 5 * 60 * 1000) {
            val intent: Intent = Intent(activity, CheckDataCollectingModeActivity::class.java)
            DateRangeDialog.openActivity(activity, intent)
        } else {
            ShelvesStocktakingManager.instance.prepare(object : CollectingData.Callback {
                override fun onSuccess() {
                    val intent: Intent = Intent(activity, CheckDataCollectingModeActivity::class.java)
                    DateRangeDialog.openActivity(activity, intent)
                }
            })
        }
    }

    private fun loadSchemes() {
        val serverUrl = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/shelvesStockTaking/queryStockTakingSchemePage")
        // The common parameters are copied into a new HashMap, so adding the account fields leaves
        // ApiUrls.commonParams unchanged.
        val signParams = HashMap(ApiUrls.commonParams)
        signParams["account"] = RamStatic.loginAccount.account
        signParams["password"] = RamStatic.loginAccount.password
        // A single request asks for page 0 with up to 1000 schemes; no further pages are
        // requested.
        signParams["currentPage"] = 0
        signParams["pageSize"] = 1000
        val apiRequest = ApiRequest<ApiRespondData<*>>(serverUrl, signParams, null, "pos/v1/shelvesStockTaking/queryStockTakingSchemePage")
        ManagerApp.getRequestQueue().add(apiRequest)
        apiRequest.setResponseListener(object : Response.Listener<ApiRespondData<ApiRespondData<*>?>> {
            override fun onResponse(response: ApiRespondData<ApiRespondData<*>?>) {
                hideLoading()
                // A response marked unsuccessful only dismisses loading; the list keeps whatever
                // it showed before.
                if (!response.isSuccess) {
                    return
                }
                val jsonObject: JSONObject
                try {
                    jsonObject = JSONObject(response.raw)
                    val dataObject = jsonObject.getJSONObject("data")
                    val resStr = dataObject.getString("result")
                    // The result arrives as a string; if it is empty or the literal text "null",
                    // the empty state is shown.
                    if (TextUtils.isEmpty(resStr) || resStr.equals("null", ignoreCase = true)) {
                        resetList()
                        return
                    }

                    // JSON that Gson can't parse throws into the catch below, which also falls
                    // back to the empty state.
                    val schemes = GsonUtil.getGson().fromJson<Any>(resStr, object : TypeToken<ArrayList<StocktakingScheme?>?>() {}.type) as ArrayList<StocktakingScheme>
                    if (!ListUtil.isNotEmpty(schemes)) {
                        resetList()
                        return
                    }

                    // Only the schemes that filterSchemes keeps are shown; if none survive, the
                    // empty layout appears.
                    val filterSchemes = ShelvesStocktakingManager.instance.filterSchemes(schemes)
                    if (ListUtil.isNotEmpty(filterSchemes)) {
                        projectAdapter.setNewData(filterSchemes)
                    } else {
                        resetList()
                    }
                } catch (e: Exception) {
                    resetList()
                    return
                }
            }
        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                hideLoading()
                showToast(R.string.api_error)
            }
        })
    }

    inner class CollectProjectAdapter : QuickAdapter<StocktakingScheme, QuickViewHolder>(R.layout.adapter_check_data_collect_project) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: QuickViewHolder, item: StocktakingScheme) {
            // status -999 marks a separator row
            if (item.status == -999) {
                holder.setGone(R.id.content_rl, true)
                holder.setGone(R.id.line, false)
                return
            }
            holder.setGone(R.id.content_rl, false)
            holder.setGone(R.id.line, true)

            // The checking flag sets the tag's selected and activated states and shows confirm_tv
            // only for schemes that can be entered.
            val checking = ShelvesStocktakingManager.instance.isChecking(item)

            holder.setText(R.id.tag_tv, ShelvesStocktakingManager.instance.getStatusText(item))
            holder.getView(R.id.tag_tv).isSelected = checking
            holder.getView(R.id.tag_tv).isActivated = checking
            holder.setText(R.id.name_tv, item.name)
            // The start and end times are both shown as MM/dd HH:mm, joined by " ~ ".
            holder.setText(R.id.time_tv, "${DateTimeUtil.getString(item.startDatetime, "MM/dd HH:mm")} ~ ${DateTimeUtil.getString(item.endDatetime, "MM/dd HH:mm")}")
            holder.setGone(R.id.confirm_tv, !checking)
        }

    }
}
