/*
 * The screen loads sorting, scale and printer settings from SortConfig and CardSettings into
 * fields, shows them, and sends each option row to SortingPopSingleItemSelectorActivity. The
 * chosen index comes back through onActivityResult, which matches it to a setting by the returned
 * title string. Checkbox toggles are stored at once, but selector indexes and the printer IP are
 * written only when save runs on a worker thread, which then finishes with RESULT_OK. Logout
 * resets stored values and starts account clearing on a thread, then waits for an InitEvent to
 * reload config and finish with RESULT_FIRST_USER.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.SortConfig
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.log.AppLogger
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.service.printer.PrintManager
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.ClickGuard

import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_sorting_setting.*

class SortingSettingActivity : BaseActivity(), View.OnClickListener {

    // Index into AppConstants.scaleBarcodeFormats; it is used directly as an array index, so it must stay
    // within that array's bounds.
    private var scaleTypeIndex: Int = 0

    // Time in milliseconds of the last accepted test print. A new test print is sent only when
    // more than 3000 ms have passed, so a press at 10000 after one at 8000 shows the warning toast
    // instead.
    private var lastTestPrintTime: Long = 0

    // True from logout confirmation until the clear-finished event arrives. While it is set, title
    // back clicks are ignored and every key press is consumed.
    private var loggingOut = false
    // Set only by resetAllData. onInitEvent ignores all events unless this is true, so a matching
    // event with no logout in progress does nothing here.
    private var clearingAccount = false

    // Display labels for operation habit, right hand at position 0 and left hand at 1. The stored
    // "operaHabit" value is an index into this array.
    private var operaHabitOptions: Array<String>? = null

    private var operaHabitIndex: Int = 0

    // Labels for sort mode, infrared at 0 and camera at 1, indexed by the stored "sortingMode"
    // value.
    private var sortModeOptions: Array<String>? = null
    private var sortModeIndex: Int = 0

    // Holds a single entry, the network printer, so 0 is the only index that resolves. Save checks
    // the IP only when this index is 0.
    private var printerTypeOptions: Array<String>? = null
    private var printerTypeIndex: Int = 0

    private var ipPrefix: String? = null
    // Read once when the activity object is built. When non-empty it takes precedence over
    // ipPrefix in the IP field.
    private val savedIp: String? = CardSettings.getPrinterIp()

    // Mirrors the checkboxes' activated states, which are stored as "1" or "0" strings.
    private var showBarcode = false
    private var showStock = false
    private var showProductionDate = false

    // initArgs must run before initView, because initView indexes the option arrays with the
    // loaded indexes.
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_setting)
        initTitleBar()

        // 初始化参数
        initArgs()

        ValririoApp.app.addActivity(this)

        // 初始化界面
        initView()
    }

    // Each setting is read from SortConfig as a string. A stored value that is not numeric makes
    // toInt throw. A number outside the option array breaks the lookups in initView.
    private fun initArgs() {
        // 条码秤类型选择下标
        scaleTypeIndex = CardSettings.getScaleBarcodeFormat()

        // 操作习惯选择操作下标
        operaHabitOptions = arrayOf(
                AndroidUtil.getString(R.string.opera_by_right_hand),
                AndroidUtil.getString(R.string.opera_by_left_hand)
        )

        val operaHabit = SortConfig.getSortValueOrDefault(
                "operaHabit",
                "0"
        )
        operaHabitIndex = operaHabit.toInt()

        // 扫描模式选择下标
        sortModeOptions = arrayOf(
                AndroidUtil.getString(R.string.infrared_ray_scan_mode),
                AndroidUtil.getString(R.string.camera_scan_mode)
        )

        val sortMode = SortConfig.getSortValueOrDefault(
                "sortingMode",
                "0"
        )
        sortModeIndex = sortMode.toInt()

        // 打印设备选择下标
        printerTypeOptions = arrayOf(
                AndroidUtil.getString(R.string.net_printer)
        )
        val printerType = SortConfig.getSortValueOrDefault(
                "printerType",
                "0"
        )
        printerTypeIndex = printerType.toInt()

        // IP
        val ipHeader = ClickGuard.getLocalIpAddress()
        // Only an address that ClickGuard.isIp accepts is cut down to its prefix.
        ipPrefix = if (!StringUtils.isNullOrEmpty(ipHeader) && ClickGuard.isIp(ipHeader)) {
            ipHeader.substring(0, ipHeader.lastIndexOf(".") + 1)
        } else {
            getString(R.string.default_input_ip)
        }

        // 是否显示条形码
        val showBarcodeSettings = SortConfig.getSortValueOrDefault(
                "showBarcode",
                "0"
        )
        // Only the exact string "1" counts as on. The default is off for barcode but on for stock
        // and production date.
        showBarcode = showBarcodeSettings == "1"

        // 是否显示库位
        val showStockSettings = SortConfig.getSortValueOrDefault(
                "showStock",
                "1"
        )
        showStock = showStockSettings == "1"

        // 是否显示效期
        val showProductionDateSettings = SortConfig.getSortValueOrDefault(
                "showProductionDate",
                "1"
        )
        showProductionDate = showProductionDateSettings == "1"
    }

    // Fills every view from the loaded fields. It registers this activity as the click listener of
    // each interactive view, so onClick dispatches by view id.
    private fun initView() {
        // 条码秤类型
        barcode_scale_type_tv.text = AppConstants.scaleBarcodeFormats[scaleTypeIndex]

        // 操作习惯
        opera_habit_tv.text = operaHabitOptions?.get(operaHabitIndex)

        // 分拣模式
        sort_mode_tv.text = sortModeOptions?.get(sortModeIndex)

        // 打印设备
        printer_type_tv.text = printerTypeOptions?.get(printerTypeIndex)

        // 门店名称
        store_name_tv.text = RamStatic.sdkUser.company

        // 平台账号
        account_tv.text = RamStatic.loginAccount.account

        // 当前收银员
        cashier_tv.text = RamStatic.cashierData.loginCashier?.jobNumber

        // IP
        if (!StringUtils.isNullOrEmpty(savedIp)) {
            ip_et.setText(savedIp)
        } else {
            ip_et.setText(ipPrefix)
        }

        // 光标设置（有内容时放在末尾）
        if (ip_et.length() > 0) {
            // Moves the cursor past the existing text, so after "192.168.1." the user types only
            // the last part.
            ip_et.setSelection(ip_et.length())
        }

        // 版本
        version_tv.text = ClickGuard.getVersionName()

        // isActivated represents the checked state; onClick flips it and persists the result.
        stock_check_iv.isActivated = showStock

        production_date_check_iv.isActivated = showProductionDate

        barcode_check_iv.isActivated = showBarcode

        // 条码秤类型
        barcode_scale_type_ll.setOnClickListener(this)

        // 操作习惯
        opera_habit_ll.setOnClickListener(this)

        // 分拣模式
        sort_mode_ll.setOnClickListener(this)

        // 打印设备
        printer_type_ll.setOnClickListener(this)

        // 打印测试
        test_btn.setOnClickListener(this)

        // 退出
        logout_btn.setOnClickListener(this)

        // 交接
        handover_tv.setOnClickListener(this)

        // 保存
        save_btn.setOnClickListener(this)

        // 是否显示库位
        stock_check_iv.setOnClickListener(this)

        // 是否显示效期
        production_date_check_iv.setOnClickListener(this)

        // 是否显示条形码
        barcode_check_iv.setOnClickListener(this)
    }

    // Taps that ClickGuard.isFastClick rejects are dropped. Option rows open the selector with the
    // current index, toggles flip and persist at once, and save or handover closes the screen.
    override fun onClick(v: View?) {
        // 点击守卫
        if (ClickGuard.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.barcode_scale_type_ll -> {
                val title = getString(R.string.barcode_format)
                showSingleItemSelector(
                        title,
                        AppConstants.scaleBarcodeFormats,
                        scaleTypeIndex
                )
            }

            R.id.opera_habit_ll -> {
                val title = getString(R.string.opera_habit_title)
                // The non-null assertions rely on initArgs having filled the option arrays in
                // onCreate.
                showSingleItemSelector(
                        title,
                        operaHabitOptions!!,
                        operaHabitIndex
                )
            }

            R.id.sort_mode_ll -> {
                val title = getString(R.string.sort_mode_title)
                showSingleItemSelector(
                        title,
                        sortModeOptions!!,
                        sortModeIndex
                )
            }

            R.id.printer_type_ll -> {
                val title = getString(R.string.printer_type)
                showSingleItemSelector(
                        title,
                        printerTypeOptions!!,
                        printerTypeIndex
                )
            }

            R.id.test_btn -> {
                val sequence = ip_et.text.toString()

                // Requires text that is non-empty and that ClickGuard.isIp accepts; anything else
                // shows input_ip_error.
                if (sequence.isNotEmpty() && ClickGuard.isIp(sequence)) {
                    val now = System.currentTimeMillis()

                    val interval = now - lastTestPrintTime

                    if (interval > 3000) {
                        lastTestPrintTime = now
                        val printName = sequence
                        // The typed IP text is passed as the printer name.
                        PrintManager.getInstance().printTest(printName, 0)
                    } else {
                        showToast(R.string.print_test_warning)
                    }
                } else {
                    showToast(R.string.input_ip_error)
                }
            }

            R.id.logout_btn -> {
                showLogoutDialog()
            }

            R.id.handover_tv -> {
                // Handover closes with RESULT_OK without writing selector changes or the edited
                // IP.
                setResult(Activity.RESULT_OK)
                finish()
            }

            R.id.stock_check_iv -> {
                // The new state is the inverse of the view's current flag, which keeps the field,
                // the view and the stored value in step.
                showStock = !v.isActivated
                v.isActivated = showStock
                SortConfig.putSortValue(
                        "showStock",
                        if (showStock) {
                            "1"
                        } else {
                            "0"
                        }
                )
            }

            R.id.production_date_check_iv -> {
                showProductionDate = !v.isActivated
                v.isActivated = showProductionDate
                SortConfig.putSortValue(
                        "showProductionDate",
                        if (showProductionDate) {
                            "1"
                        } else {
                            "0"
                        }
                )
            }

            R.id.barcode_check_iv -> {
                showBarcode = !v.isActivated
                v.isActivated = showBarcode
                SortConfig.putSortValue(
                        "showBarcode",
                        if (showBarcode) {
                            "1"
                        } else {
                            "0"
                        }
                )
            }

            R.id.save_btn -> {
                // 0 为网络打印机，需要校验 IP
                if (printerTypeIndex == 0) {
                    val sequence = ip_et.text.toString()
                    if (!StringUtils.isNullOrEmpty(sequence)
                            && sequence != ipPrefix
                            && !ClickGuard.isIp(sequence)) {
                        showToast(R.string.input_ip_error)
                        return
                    }
                }

                // The loading indicator stays up until the worker thread posts back to the UI
                // thread.
                showLoading()

                // 保存用户配置
                Thread {
                    // This runs on a worker thread. syncSettings is called before any of the new
                    // values are written.
                    ManagerApp.getInstance().syncSettings()

                    // 条码秤类型
                    CardSettings.setScaleBarcodeFormat(scaleTypeIndex)

                    // IP
                    CardSettings.savePrinterIp(ip_et.text.toString())

                    // Keeps the chosen format string in AppConfig alongside the persisted index.
                    AppConfig.scaleBarcodeType = AppConstants.scaleBarcodeFormats[scaleTypeIndex]

                    // 操作习惯
                    SortConfig.putSortValue(
                            "operaHabit",
                            operaHabitIndex.toString()
                    )

                    // 分拣模式
                    SortConfig.putSortValue(
                            "sortingMode",
                            sortModeIndex.toString()
                    )

                    // 打印类型
                    SortConfig.putSortValue(
                            "printerType",
                            printerTypeIndex.toString()
                    )

                    try {
                        // Fixed pause before closing, so the loading indicator stays visible at
                        // least this long. An interruption is only logged, and the finish still
                        // runs.
                        Thread.sleep(456)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    // hideLoading, setResult and finish touch the activity, so they are posted to
                    // the UI thread.
                    runOnUiThread {
                        hideLoading()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }.start()
            }
        }
    }

    // Sends the title, the options and the current index with request code 1010. onActivityResult
    // reads back "title" and "defaultPosition" to tell which setting changed and what was picked.
    fun showSingleItemSelector(
            title: String,
            values: Array<String>,
            defaultPosition: Int
    ) {
        val intent = Intent(
                this,
                SortingPopSingleItemSelectorActivity::class.java
        )
        intent.putExtra("title", title)
        intent.putExtra("values", values)
        intent.putExtra("defaultPosition", defaultPosition)
        startActivityForResult(intent, 1010)
    }

    // The title back button is ignored while logout is in progress.
    override fun onTitleLeftClick(v: View) {
        if (!loggingOut) {
            super.onTitleLeftClick(v)
        }
    }

    // While logging out, every key is reported as handled, so back cannot close the screen
    // mid-clear.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
            if (!loggingOut) {
                super.onKeyDown(keyCode, event)
            } else {
                true
            }

    // Confirm resets the three selector settings to "0" and marks AccountFirstLogin as "1". It
    // then clears the stored user, account settings and in-memory caches before resetAllData.
    // Cancel and dismiss do nothing.
    private fun showLogoutDialog() {
        val confirmLogoutWarningDialogFragment = WarningDialogFragment.newInstance(
                getString(R.string.comfirm_account_logout)
        )

        confirmLogoutWarningDialogFragment.setDialogListener(
                object : BaseDialogFragment.DialogListener {
                    override fun onConfirm(args: Intent?) {
                        // Set first, so back navigation is blocked before any state is cleared.
                        loggingOut = true

                        // 重置操作习惯
                        SortConfig.putSortValue(
                                "operaHabit",
                                "0"
                        )

                        // 重置分拣模式
                        SortConfig.putSortValue(
                                "sortingMode",
                                "0"
                        )

                        // 重置打印设备
                        SortConfig.putSortValue(
                                "printerType",
                                "0"
                        )

                        SortConfig.putSortValue(
                                "AccountFirstLogin",
                                "1"
                        )

                        CardSettings.setSdkUser(null)

                        CardSettings.clearAccountSettings()

                        RamStatic.accountCaches.clear()

                        RamStatic.cashierData.loginDatetime = ""

                        resetAllData()
                    }

                    override fun onCancel() {

                    }

                    override fun onDismiss() {

                    }
                }
        )

        confirmLogoutWarningDialogFragment.show(this)
    }

    // clearAccountData runs on a worker thread. Completion arrives later through onInitEvent, and
    // the loading indicator stays up until then.
    private fun resetAllData() {
        AppLogger.log("清除账号信息中……")

        clearingAccount = true

        showLoading(getString(R.string.account_clearing))

        Thread {
            AppConfig.clearAccountData()
        }.start()
    }

    @Subscribe
    fun onInitEvent(event: InitEvent) {
        // Acts only on event type 6 while clearingAccount is set. Config reset, RamStatic reset,
        // config reload and database reset run in that order before updateState.
        if (clearingAccount && event.type == 6) {
            AppConfig.resetConfig()
            RamStatic.reset()
            AppConfig.loadConfig()
            DatabaseHolder.reset()

            ManagerApp.updateState(1)

            AppLogger.log("清除账号信息完成")

            // UI work and the logoutflag reset are posted to the UI thread.
            runOnUiThread {
                loggingOut = false
                hideLoading()
                // RESULT_FIRST_USER lets the caller tell a logout apart from the RESULT_OK of save
                // and handover.
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // The non-null assertion throws if the selector returns RESULT_OK with no intent. A
            // missing position defaults to 0.
            val defaultPosition = data!!.getIntExtra("defaultPosition", 0)

            val title = data.getStringExtra("title")

            // Dispatch is by title text. Any title other than the three matched here, including a
            // null one, is treated as operation habit.
            when (title) {
                getString(R.string.barcode_format) -> {
                    scaleTypeIndex = defaultPosition

                    barcode_scale_type_tv.text = AppConstants.scaleBarcodeFormats[scaleTypeIndex]
                }

                getString(R.string.sort_mode_title) -> {
                    sortModeIndex = defaultPosition

                    sort_mode_tv.text = sortModeOptions?.get(sortModeIndex)
                }

                getString(R.string.printer_type) -> {
                    printerTypeIndex = defaultPosition

                    printer_type_tv.text = printerTypeOptions?.get(printerTypeIndex)

                    // The IP row is shown only for the network printer at index 0 and hidden for
                    // any other index.
                    ip_ll.visibility = when (printerTypeIndex) {
                        0 -> {
                            View.VISIBLE
                        }
                        else -> {
                            View.GONE
                        }
                    }
                }

                else -> {
                    operaHabitIndex = defaultPosition

                    opera_habit_tv.text = operaHabitOptions?.get(operaHabitIndex)
                }
            }
        }
    }
}
