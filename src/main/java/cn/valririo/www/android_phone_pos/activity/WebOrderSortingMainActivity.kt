/*
 * Main screen of the web-order sorting app. On create it starts take-out polling and the combined
 * area, loads the new-order sound, shows the task fragment and wires the settings and cashier
 * popups. On the account's first load it fetches unfinished allocation tasks from the last seven
 * days, stores them locally and posts SortingTaskEvent(2). Otto subscriptions react to take-out
 * order events: an order in state 8 plays a throttled sound, and cancelled orders have their
 * stored tasks marked invalid on the server and then locally. The Back key is swallowed, so the
 * screen is left only through the logout popup or the settings result.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.SortConfig
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.fragment.TaskFragment
import cn.valririo.www.android_phone_pos.view.OrderPopupWindow
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductOrderAllocationTaskItemDao
import cn.valririo.www.database.ProductOrderAllocationTaskTable
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLogger
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.SortingTaskEvent
import cn.valririo.www.otto.TakeOutOrderEvent
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.service.TakeOutPollingService
import cn.valririo.www.service.component.area.ChineseFoodCombinedArea
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateTimeUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.ProductorderAllocationTask
import cn.valririo.www.vo.UpdateAlloctionTaskDto
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import com.squareup.otto.Subscribe
import hardware.my_printer.PrinterManager
import kotlinx.android.synthetic.main.activity_web_order_sorting_main.*
import kotlinx.android.synthetic.main.pop_setting.view.*

class WebOrderSortingMainActivity : BaseActivity() {

    // Set to true when the first-login task query starts and never reset in this class; it is
    // public, so other code can read it.
    var queryingTasks = false
    // Counts completed sound loads; it is raised in the load listener, reset to zero when the
    // sound is stopped, and not read here.
    private var soundLoadCount = 0
    // Sample id returned by SoundPool.load; playNewOrderSound only plays when it is given this id.
    private var soundIdNewOrder = 0
    private var soundPool: SoundPool? = null
    // Time in milliseconds of the last played new-order sound; 0 means none yet, which lets the
    // first sound through.
    private var lastOrderPlayTime: Long = 0
    // Fragment now on screen; showFragment uses it to hide the old fragment when a different one
    // is shown.
    private var currentFragment: BaseFragment? = null
    private val taskFragment = TaskFragment()
    // 3 * 60 * 1000 = 180000 ms; it is only logged in playNewOrderSound and does not gate
    // playback.
    private val notifyIntervalTime = 3 * 60 * 1000
    // Minimum gap of 3000 ms between two new-order sounds.
    private val soundMinInterval = 3 * 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_order_sorting_main)
        initTitleBar()
        ValririoApp.app.addActivity(this)
        // Replaces the shared ProductSpecUtil in RamStatic with a fresh instance set to mode 1.
        RamStatic.productSpecUtil = ProductSpecUtil()
        RamStatic.productSpecUtil.mode = 1

        TakeOutOrderHelper.interval = 1000

        TakeOutPollingService.start(ManagerApp.getInstance())
        ChineseFoodCombinedArea.getInstance().start()

        // Until this runs, soundPool is null and soundPool?.play in playNewOrderSound does
        // nothing.
        prepareCheckSyncSound()

        // The name and the job number are joined with no separator between them.
        cashier_tv.text = "${RamStatic.cashierData.loginCashier?.name}${RamStatic.cashierData.loginCashier?.jobNumber}"

        showFragment(taskFragment)

        setting_iv.setOnClickListener {
            showSettingPopup(setting_iv)
        }

        cashier_ll.setOnClickListener {
            showCashierLogoutPopup(it)
        }
    }

    /**
     * 显示工具设置Pop
     */
    private fun showSettingPopup(anchor: View?) {
        if (anchor == null) {
            return
        }

        // Declared before the listener so that the listener's closure can dismiss the window that
        // is only created further down.
        var popupWindow: OrderPopupWindow? = null
        val popRoot = layoutInflater.inflate(R.layout.pop_setting, null)
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.setting_ll -> {
                    // 打开分拣设置界面
                    val intent = Intent(this@WebOrderSortingMainActivity, SortingSettingActivity::class.java)
                    // Request code 1006 is checked in onActivityResult. Result 1 restarts through
                    // WelcomeActivity, and RESULT_OK goes to cashier login.
                    startActivityForResult(intent, 1006)
                }
                R.id.task_ll -> {
                    val intent = Intent(this@WebOrderSortingMainActivity, TaskStatisticActivity::class.java)
                    startActivity(intent)
                }
            }
            // Runs after either item is handled, so every click closes the popup.
            popupWindow?.dismiss()
        }

        popRoot.task_ll.setOnClickListener(listener)
        popRoot.setting_ll.setOnClickListener(listener)

        popupWindow = OrderPopupWindow(popRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.setBackgroundDrawable(ColorDrawable(AndroidUtil.getColor(android.R.color.transparent)))
        popupWindow?.isOutsideTouchable = true
        // Shown below the anchor, shifted 16dp left and 16dp down.
        popupWindow?.showAsDropDown(anchor, -AndroidUtil.dp2px(16), AndroidUtil.dp2px(16))
    }

    override fun onLoaded(): Boolean {

        // The flag defaults to enabled, so the first load queries the server. It is cleared before
        // the request is sent, so a failed request is not retried on later loads.
        if (SortConfig.getSortValueOrDefault("AccountFirstLogin", SortConfig.enabledValue) == SortConfig.enabledValue) {
            SortConfig.putSortValue("AccountFirstLogin", SortConfig.disabledValue)
            queryingTasks = true

            showLoading()
            val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/queryUnCompleteTask")
            val map = HashMap(ApiUrls.commonParams)
            map["cashierUid"] = RamStatic.cashierData.loginCashier.uid
            // The start time is seven days back from now.
            map["startTime"] = DateTimeUtil.getDateTimeByDayOffset(-7)
            val request = ApiRequest<Any>(url, map, Array<ProductorderAllocationTask>::class.java, null)
            ManagerApp.getRequestQueue().add(request)
            request.setResponseListener(Response.Listener<ApiRespondData<Any>> { data ->
                hideLoading()
                if (data.isSuccess) {
                    // The as? cast gives null for any other result type, and then nothing is
                    // stored.
                    val list = data.result as? Array<ProductorderAllocationTask>
                    if (list != null && list.isNotEmpty()) {
                        for (task in list) {
                            // Each task is inserted, then each of its items. A null item list
                            // inserts only the task.
                            ProductOrderAllocationTaskTable.insertTask(task)
                            task.taskItemList?.forEach {
                                ProductOrderAllocationTaskItemDao.insert(it)
                            }
                        }

                        // Posted only when at least one task was stored. Invalidation posts type 1
                        // instead.
                        BusProvider.getInstance().post(SortingTaskEvent(2))
                    }
                } else {
                    showToast(data.allErrorMessage)
                }
            }).setErrorListener(Response.ErrorListener {
                hideLoading()
                showToast(R.string.net_error_warning)
            })
        }

        // The base call runs whether or not the query started. The request finishes later in its
        // listeners.
        return super.onLoaded()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SoundPool. The combined area is destroyed to match its start in onCreate.
        stopCheckSyncSound()
        ChineseFoodCombinedArea.getInstance().destroy()
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        AppLogger.log("DDDDDDDDD onSericeInitedOK")
        // Only an InitEvent of type 0 initialises the printers.
        if (event.type == 0) {
            PrinterManager.initPrinters()
        }
    }

    @Subscribe
    fun onTakeOutOrderEvent(event: TakeOutOrderEvent) {
        AppLogger.log("nimbus", "onTakeOutOrderEvent!!!")
        // 新订单和新订单状态到达时, 需要播放语音提示
        val insertOrderList = event.insertOrderList
        val updateOrderList = event.updateOrderList
        // For example, update states [3, 8] stop the first loop at 8 and play the sound. The
        // insert list is checked only when no update matched.
        if (ListUtil.isNotEmpty(updateOrderList) || ListUtil.isNotEmpty(insertOrderList)) {

            var newOrderStatusReached = false
            for (order in updateOrderList) {
                if (order.state == 8) {
                    newOrderStatusReached = true
                    break
                }
            }
            if (!newOrderStatusReached && ListUtil.isNotEmpty(insertOrderList)) {
                for (order in insertOrderList) {
                    if (order.state == 8) {
                        newOrderStatusReached = true
                        break;
                    }
                }
            }
            if (newOrderStatusReached) {
                // The play is still subject to ClickGuard and the 3-second gap in
                // playNewOrderSound.
                playNewOrderSound(soundIdNewOrder)
            }
        }

        // 客户取消了订单, 使任务变为无效
        val cancelOrderList = event.cancelOrderList
        // This is independent of the sound check, so one event can both play the sound and
        // invalidate tasks.
        if (ListUtil.isNotEmpty(cancelOrderList)) {
            AppLogger.log("nimbus----->客户取消了订单")

            invalidateTasks(cancelOrderList)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming Back keeps this screen from being closed by the Back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun invalidateTasks(list: List<ProductOrderAndItems>) {
        val updateAlloctionTaskDtos = ArrayList<UpdateAlloctionTaskDto>()
        for (orderAndItems in list) {
            // Looks tasks up by order number. Only the first match is invalidated, and orders
            // without a stored task are skipped.
            val tasks = ProductOrderAllocationTaskTable.queryTasks("productOrderNo=?", arrayOf(orderAndItems.orderNo))
            if (tasks.isNotEmpty()) {
                val task = tasks[0]
                val dto = UpdateAlloctionTaskDto()
                dto.taskUid = task.uid
                // The remarks are sent unchanged; only the status changes, to INVALID.
                dto.remarks = task.remarks
                dto.status = ProductorderAllocationTask.TaskStatus.INVALID.status
                updateAlloctionTaskDtos.add(dto)
            }
        }

        // No request is sent when none of the cancelled orders has a stored task; the lists reload.
        if (updateAlloctionTaskDtos.isEmpty()) {
            BusProvider.getInstance().post(SortingTaskEvent(1))
            return
        }

        val url = ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/ProductorderAllocation/updateAllocationTask")
        val map = HashMap(ApiUrls.commonParams)
        // All DTOs go to the server in one request.
        map["updateAlloctionTasks"] = updateAlloctionTaskDtos
        val request = ApiRequest<Any>(url, map, null, null)
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener<ApiRespondData<Any>> { data ->
            if (data.isSuccess) {
                for (dto in updateAlloctionTaskDtos) {
                    // Local statuses change only after the server reports success. On a failure
                    // the local tasks stay as they were and no event is posted.
                    ProductOrderAllocationTaskTable.updateStatus(dto.taskUid, dto.status)
                }

                BusProvider.getInstance().post(SortingTaskEvent(1))
            } else {
                showToast(data.allErrorMessage)
            }
        }).setErrorListener(Response.ErrorListener {
            showToast(R.string.net_error_warning)
        })
    }

    private fun playNewOrderSound(soundId: Int) {

        val timeMillis = System.currentTimeMillis()
        AppLogger.log("playSyncTaskCurrent notifyIntervalTime = $notifyIntervalTime")
        AppLogger.log("playSyncTaskCurrent timeMillis = $timeMillis")

        // Any other sample id is ignored.
        if (soundId == soundIdNewOrder) {
            // ClickGuard is a second gate that is checked before the time gap.
            if (!ClickGuard.isAllowed()) {
                return
            }

            AppLogger.log("playSyncTaskCurrent lastOrderPlayTime = $lastOrderPlayTime")
            // Example: last play at 10000 and an event at 12500 gives a gap of 2500, which is not
            // over 3000, so it is skipped. An event at 13001 plays, and 13001 is stored.
            if (lastOrderPlayTime == 0L || (timeMillis - lastOrderPlayTime) > soundMinInterval) {
                soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
                lastOrderPlayTime = timeMillis
            }
        }
    }

    fun prepareCheckSyncSound() {
        AppLogger.log("prepareCheckSyncSound")
        // Up to 3 streams at once on the notification stream.
        soundPool = SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0)
        // Loading is asynchronous. The listener below raises soundLoadCount once for each
        // completed load.
        soundIdNewOrder = soundPool!!.load(this, R.raw.new_task, 0)
        AppLogger.log("prepareCheckSyncSound soundIdNewOrder = $soundIdNewOrder")
        soundPool!!.setOnLoadCompleteListener { _, sampleId, status ->
            AppLogger.log("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status)
            soundLoadCount++
        }
    }

    private fun stopCheckSyncSound() {
        AppLogger.log("stopCheckSyncSound")
        if (soundPool != null) {
            soundPool!!.stop(soundIdNewOrder)
            soundPool!!.release()
            // Once this is null, later calls to playNewOrderSound do nothing through the ?. call.
            soundPool = null
        }
        soundLoadCount = 0
    }

    /**
     * 弹出退出登录Pop
     *
     * @param anchor 锚点View
     */
    private fun showCashierLogoutPopup(anchor: View?) {
        if (anchor == null) {
            return
        }
        var popupWindow: OrderPopupWindow? = null
        val popRoot = layoutInflater.inflate(R.layout.pop_cashier_logout, null)
        // The whole popup view is the click target. It logs the cashier out and opens the login
        // screen with from=1.
        popRoot.setOnClickListener {
            popupWindow?.dismiss()

            val intent = Intent(this@WebOrderSortingMainActivity, CashierLoginActivity::class.java)
            intent.putExtra("from", 1)
            startActivity(intent)
            finish()
            // The logged-in flag is cleared after finish() is requested.
            RamStatic.isCashierLoggedIn = false
        }
        // The popup has a fixed width of 140dp and is shown 15dp below the anchor.
        popupWindow = OrderPopupWindow(popRoot, AndroidUtil.dp2px(140), ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.setBackgroundDrawable(ColorDrawable(AndroidUtil.getColor(android.R.color.transparent)))
        popupWindow?.isOutsideTouchable = true
        popupWindow?.showAsDropDown(anchor, 0, AndroidUtil.dp2px(15))
    }

    private fun showFragment(fragment: BaseFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The old fragment is hidden only when a different one is being shown. Showing the same
        // fragment again just calls show on it.
        if (currentFragment != null && currentFragment != fragment) {
            fragmentTransaction.hide(currentFragment!!)
        }
        if (!fragment.isAdded) {
            // The fragment is tagged with its class name. commitAllowingStateLoss lets the commit
            // go through even after the state has been saved.
            fragmentTransaction.add(R.id.content_ll, fragment, fragment.javaClass.name).commitAllowingStateLoss()
        } else {
            fragmentTransaction.show(fragment).commitAllowingStateLoss()
        }
        currentFragment = fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1006) {
            if (resultCode == 1) {
                // Result 1 exits the activities registered with the app, then starts
                // WelcomeActivity with relogin=true.
                ValririoApp.app.exit()
                finish()
                val intent = Intent(this, WelcomeActivity::class.java)
                intent.putExtra("relogin", true)
                startActivity(intent)
            } else if (resultCode == Activity.RESULT_OK) {
                // 手动切换到别的账号重新登录
                val intent = Intent(this@WebOrderSortingMainActivity, CashierLoginActivity::class.java)
                // Same path as the logout popup: the login screen is opened with from=1, this
                // screen finishes, and the logged-in flag is cleared.
                intent.putExtra("from", 1)
                startActivity(intent)
                finish()
                RamStatic.isCashierLoggedIn = false
            }
        }
    }
}
