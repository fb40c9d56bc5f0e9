/*
 * Keeps the shelf-stocktaking state for the app as one shared instance: a CollectingData helper
 * for the chosen task, plus the tasks fetched for a scheme, grouped by shelf. setTask must run
 * before setListener, requireTaskHelper or prepare, since each of them dereferences the helper
 * with !!. filterSchemes orders schemes by the time-window state from getCheckState. loadTasks
 * fetches "data.tasks", groups it by shelf and caches it; getTasksForScheme, hasTasks and
 * findSubmittedTask then read that cache.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.text.TextUtils
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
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
import org.json.JSONObject

class ShelvesStocktakingManager private constructor() {

    /**
     * Null until setTask; every accessor below throws if it is still null.
     */
    private var taskHelper: CollectingData? = null

    /** schemeUid -> 按货架分组的已下载 tasks */
    private val tasksByScheme = HashMap<Long, ArrayList<StocktakingShelvesSetting>>()

    private val schemes = ArrayList<StocktakingScheme>()

    fun setTask(task: StocktakingSchemeTask) {
        // Each call builds a fresh helper, so a listener set before this call is not carried over
        // and setListener has to be called again.
        taskHelper = CollectingData(task)
    }

    fun setListener(listener: CollectingData.Listener) {
        taskHelper!!.setListener(listener)
    }

    fun requireTaskHelper(): CollectingData {
        return taskHelper!!
    }

    /** Reads what this device has counted for the task set, then calls back. */
    fun prepare(callback: CollectingData.Callback) {
        requireTaskHelper().save(callback)
    }

    /** 过滤状态为 -1/3/4 的方案；只剩 1 个时直接返回，否则进行中的排在前面，有进行中的方案时其后插入一个 status=-999 的分隔项，再接其余方案 */
    fun filterSchemes(raw: List<StocktakingScheme>): List<StocktakingScheme> {
        // Empty input yields a new empty list, not the argument.
        if (ListUtil.isEmpty(raw)) return ArrayList()

        val filtered = ArrayList<StocktakingScheme>()
        for (s in raw) {
            // Schemes with status -1, 3 or 4 are dropped; every other status is kept.
            if (s.status != -1 && s.status != 3 && s.status != 4)
                filtered.add(s)
        }

        // A lone survivor is returned as is, with no divider; zero survivors fall through and
        // produce an empty result.
        if (filtered.size == 1) return filtered

        val result = ArrayList<StocktakingScheme>()
        val checking = ArrayList<StocktakingScheme>()
        val others = ArrayList<StocktakingScheme>()
        for (s in filtered) {
            // Example: A is inside its time window, B has not started, C is past its end; the
            // result is [A, divider, B, C]. Without any checking scheme it would be [B, C]. Order
            // within each group follows the input.
            when (getCheckState(s)) {
                1 -> checking.add(s)
                else -> others.add(s)
            }
        }
        result.addAll(checking)
        if (ListUtil.isNotEmpty(checking)) {
            // The divider is an otherwise blank scheme marked only by status -999, so readers must
            // test status before using its other fields.
            val divider = StocktakingScheme()
            divider.status = -999
            result.add(divider)
        }
        result.addAll(others)
        return result
    }

    /** 把 task 按 shelvessettingUid 分组为 StocktakingShelvesSetting 列表，同一货架只保留一条 */
    private fun groupTasksByShelves(tasks: List<StocktakingSchemeTask>): ArrayList<StocktakingShelvesSetting> {
        val result = ArrayList<StocktakingShelvesSetting>()
        for (t in tasks) {
            val key = StocktakingShelvesSetting().apply { uid = t.shelvessettingUid }
            // indexOf relies on StocktakingShelvesSetting.equals; the probe only sets uid, so
            // tasks merge per shelf only if equals compares uid. Each task scans the whole list.
            val existIdx = result.indexOf(key)
            if (existIdx >= 0) {
                result[existIdx].addTask(t)
            } else {
                val swc = StocktakingShelvesSetting()
                swc.uid = t.shelvessettingUid
                // Shelf details come from the first task seen for that shelf; later tasks for it
                // are only appended.
                swc.userId = t.shelvessettingUserId
                swc.name = t.shelvesName
                swc.number = t.shelvesNumber
                swc.addTask(t)
                result.add(swc)
            }
        }
        return result
    }

    fun isChecking(item: StocktakingScheme): Boolean {
        return getCheckState(item) == 1
    }

    /** Returns: 1 = checking, 0 = not started, -1 = deadline */
    fun getCheckState(item: StocktakingScheme): Int {
        val start = DateTimeUtil.parseDatetimeMillis(item.startDatetime)
        val end = DateTimeUtil.parseDatetimeMillis(item.endDatetime)
        val now = System.currentTimeMillis()
        // Both bounds are inclusive. Example with start 1000 and end 2000: now 1500 gives 1, now
        // 500 gives 0, now 2500 gives -1.
        if (start <= now && end >= now) return 1
        if (now < start) return 0
        return -1
    }

    fun getStatusText(item: StocktakingScheme): String {
        return when (getCheckState(item)) {
            1 -> AndroidUtil.getString(R.string.is_checking)
            0 -> AndroidUtil.getString(R.string.check_collect_status_not_started)
            else -> AndroidUtil.getString(R.string.check_collect_status_deadline)
        }
    }

    /**
     * 在该方案已下载的货架中查找当前登录收银员提交的、状态为 1 的 task。
     * 返回 null 表示未找到。
     */
    fun findSubmittedTask(schemeUid: Long): StocktakingSchemeTask? {
        val tasks = getTasksForScheme(schemeUid)
        if (!ListUtil.isNotEmpty(tasks)) return null
        // Only shelves with status 1 are searched, and the first matching task wins.
        for (swc in tasks) if (swc.status == 1 && ListUtil.isNotEmpty(swc.tasks)) {
            for (t in swc.tasks) if (t.status == 1 && t.submitCashierUid == RamStatic.cashierData.loginCashier.uid) return t
        }
        return null
    }

    /** 已下载的 tasks，若无则返回空列表 */
    fun getTasksForScheme(schemeUid: Long): ArrayList<StocktakingShelvesSetting> {
        if (tasksByScheme.containsKey(schemeUid)) {
            // Returns the cached list itself, so changes a caller makes to it alter the cache.
            return tasksByScheme[schemeUid]!!
        }
        return ArrayList()
    }

    fun hasTasks(schemeUid: Long): Boolean = ListUtil.isNotEmpty(getTasksForScheme(schemeUid))

    /** HTTP 请求方案下的 tasks，结果通过 listener 回调 */
    fun loadTasks(schemeUid: Long, listener: TaskLoadListener) {
        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/shelvesStockTaking/queryStockTakingScheme")
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        params["account"] = RamStatic.loginAccount.account
        params["password"] = RamStatic.loginAccount.password
        params["schemeUid"] = schemeUid

        val req = ApiRequest<Any>(url, params, null, "pos/v1/shelvesStockTaking/queryStockTakingScheme")
        ManagerApp.getRequestQueue().add(req)
        req.setResponseListener(Response.Listener { resp ->
            if (!resp.isSuccess) {
                listener.onError(null)
                return@Listener
            }
            try {
                val obj = JSONObject(resp.raw)
                val dataObj = obj.getJSONObject("data")
                // getString throws if "data" or "tasks" is absent; the catch below then reports an
                // empty list.
                val tasksJson = dataObj.getString("tasks")
                // A missing "tasks" value may arrive as the text null in any of these casings;
                // then an empty result is reported, and the scheme's cached tasks are dropped.
                if (!TextUtils.isEmpty(tasksJson)
                    && !TextUtils.equals(tasksJson, "null")
                    && !TextUtils.equals(tasksJson, "NULL")
                    && !TextUtils.equals(tasksJson, "Null")
                ) {
                    val type = object : com.google.gson.reflect.TypeToken<ArrayList<StocktakingSchemeTask>>() {}.type
                    val tasks = GsonUtil.getGson().fromJson<ArrayList<StocktakingSchemeTask>>(tasksJson, type)
                    if (ListUtil.isNotEmpty(tasks)) {
                        val grouped = groupTasksByShelves(tasks)
                        // The whole map is cleared first, so after a non-empty load only this
                        // scheme stays cached.
                        tasksByScheme.clear()
                        tasksByScheme[schemeUid] = grouped
                        listener.onLoaded(grouped)
                    } else {
                        tasksByScheme.remove(schemeUid)
                        listener.onLoaded(ArrayList())
                    }
                } else {
                    tasksByScheme.remove(schemeUid)
                    listener.onLoaded(ArrayList())
                }
            } catch (e: Exception) {
                // Parse failures are reported through onLoaded with an empty list, not onError,
                // and the cache is left as it was.
                listener.onLoaded(ArrayList())
            }
        }).setErrorListener(Response.ErrorListener { err ->
            listener.onError(err.message)
        })
    }

    /**
     * onLoaded also receives empty results. onError gets null for an unsuccessful response, or the
     * Volley error message.
     */
    interface TaskLoadListener {
        fun onLoaded(tasks: ArrayList<StocktakingShelvesSetting>)
        fun onError(message: String?)
    }

    companion object {
        /**
         * Created on first access, with synchronized initialization.
         */
        val instance: ShelvesStocktakingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ShelvesStocktakingManager()
        }
    }
}
