/*
 * A settings screen where a cashier can hand over the shift, log the account out, upload logs,
 * open the printer and about pages, and set auto adjust. The logout and handover buttons first set
 * pendingAction, then show a warning dialog. A positive click registers a tag and starts
 * HandoverService, and the reply comes back as an otto LoadingEvent. onLoadingEvent checks that
 * reply's tag and codes, then runs performPendingAction, which either syncs and finishes with
 * result 2 or clears all account data. Clearing ends when an InitEvent of type 6 arrives, which
 * finishes with result 1; leaving through back or the title saves settings, validates RFID fields,
 * re-initialises the account off the UI thread and finishes with resultCode.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.DatabaseHolder
import cn.valririo.www.hardware.driver.HardwareDriver
import cn.valririo.www.hardware.manager.HardwareManager
import cn.valririo.www.http.HttpExecutor
import cn.valririo.www.log.AppLogger
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.setting.CardSettings
import cn.valririo.www.request.HandoverService
import cn.valririo.www.service.upload.log.UploadManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.SettingUtil
import com.squareup.otto.Subscribe
import hardware.device.DeviceFactory
import kotlinx.android.synthetic.main.activity_wk_setting.*
import kotlinx.android.synthetic.main.activity_wk_setting.view.*

class WkSettingActivity : BaseActivity(), View.OnClickListener {

    companion object

    // Mode for cashier handover
    private var handoverMode = 0

    // Set on entry to syncAndFinish so repeated back presses cannot start a second worker thread.
    private var syncRunning = false
    // While a log upload runs, further taps on the upload button return early in onClick.
    private var uploadRunning = false
    // Holds the progress dialog shown during a handover; it is created with the same tag as the
    // handover request.
    private var loadingDialog: LoadingDialog? = null
    private var loading = false
    // onInitEvent ignores every InitEvent unless this is true, so init events from elsewhere
    // cannot close this screen.
    private var clearingAccount = false

    // Mode constants
    private val modeLogout = 1

    // Pending action after handover/logout
    private var pendingAction = handoverMode

    // Value given to setResult by syncAndFinish: -1 for a plain exit, 2 after a handover; the
    // account-clear path passes 1 directly.
    private var resultCode = -1

    // ======================= Lifecycle =======================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_setting)
        initTitleBar()

        cashier_logout_btn.setOnClickListener(this)
        data_upload_btn.setOnClickListener(this)
        account_logout_btn.setOnClickListener(this)
        printer_ll.setOnClickListener(this)
        about_ll.setOnClickListener(this)

        if (RamStatic.driver != null && RamStatic.driver is HardwareDriver) {
        }

        // A terminal whose RFID reader is on shows where the barcode sits in a tag's EPC, as kept.
        if (SettingUtil.isRfidEnabled()) {
            rfid_ll.visibility = View.VISIBLE
            rfid_ll_2.visibility = View.VISIBLE
            epc_position_et.setText(CardSettings.getEpcPosition().toString())
            barcode_length_et.setText(CardSettings.getBarcodeLength().toString())
        }

        // Title bar
        title_bar.title_tv.text = getString(R.string.menu_setting)

        // Cashier info
        cashier_name_tv.text = RamStatic.cashierData.loginCashier?.name
        cashier_num_tv.text = RamStatic.cashierData.loginCashier?.jobNumber
        account_name_tv.text = RamStatic.loginAccount.account
        account_num_tv.text = RamStatic.sdkUser.company

        // Auto adjust
        auto_adjust_cb.isChecked = CardSettings.isAutoAdjust()
    }

    // Tapping the title's left button follows the same save path as the back key.
    override fun onTitleLeftClick(view: View) {
        saveAndExit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed (returns true) so the default finish cannot skip saving; other
        // keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // ======================= Exit / Save =======================

    private fun saveAndExit() {
        // Reset on every manual exit so a value left over from an earlier handover attempt is not
        // reported.
        resultCode = -1

        // Persisted in CardSettings and mirrored in AppConfig so the running app sees the change
        // without reloading prefs.
        CardSettings.setAutoAdjust(auto_adjust_cb.isChecked)
        AppConfig.autoAdjust = auto_adjust_cb.isChecked

        // On invalid RFID input a toast is shown and the screen stays open, although auto adjust
        // has already been saved.
        if (!validateRfidInputs()) return
        syncAndFinish()
    }

    private fun syncAndFinish() {
        if (syncRunning) return
        syncRunning = true
        showLoading()
        // Prefs, account and device initialisation run on a worker thread; the UI is touched only
        // through runOnUiThread.
        Thread {
            AppConfig.loadConfig()
            // The login account is reloaded from CardSettings after AppConfig.loadConfig; if it is
            // null, account and device setup are skipped but the screen still finishes.
            RamStatic.loginAccount = CardSettings.getLoginAccount()

            val loginAccount = RamStatic.loginAccount
            if (loginAccount != null) {
                ManagerApp.updateState(1)
                ManagerApp.getInstance().syncSettings()

                HardwareManager.initDevices()
                RamStatic.device = DeviceFactory.create()
            }

            AppLogger.log("######")

            try {
                // Waits 456 ms before finishing; an interrupt is only printed and the flow
                // continues.
                Thread.sleep(456L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            runOnUiThread {
                hideLoading()
                setResult(resultCode)
                finish()
            }
        }.start()
    }

    // ======================= Account Logout =======================

    private fun showAccountLogoutDialog() {
        val dialogFragment = WarningDialogFragment.newInstance(
            R.string.warning, R.string.comfirm_account_logout
        )
        dialogFragment.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(data: Intent?) {
                // Account logout uses the same handover service and tag suffix as a shift
                // handover; the two are told apart later by pendingAction.
                val tag = this@WkSettingActivity.tag + "handover"
                registerTag(tag)
                HandoverService.startHandover(this@WkSettingActivity, null, tag)
            }

            override fun onDismiss() {}

            override fun onCancel() {}
        })
        dialogFragment.show(this)
    }

    private fun resetAllData() {
        AppLogger.log("清除账号信息中……")
        // Set before the clear thread starts, so the InitEvent it triggers is accepted.
        clearingAccount = true
        showLoading(getString(R.string.account_clearing))
        // The task holds no reference to the activity; completion is observed only through
        // InitEvent type 6.
        Thread(AccountClearTask).start()
    }

    private object AccountClearTask : Runnable {
        override fun run() {
            AppConfig.clearAccountData()
        }
    }

    // ======================= Handover / Logout =======================

    private fun showHandoverDialog() {
        val warningResId = R.string.handover_warning
        val dialogFragment = WarningDialogFragment.newInstance(R.string.warning, warningResId)
        dialogFragment.setDialogListener(object : BaseDialogFragment.DialogListener {
            override fun onConfirm(data: Intent?) {
                val tag = this@WkSettingActivity.tag + "handover"
                registerTag(tag)
                loadingDialog = LoadingDialog.getInstance(tag, AndroidUtil.getString(R.string.handover_ing))
                loadingDialog?.show(this@WkSettingActivity)
                HandoverService.startHandover(this@WkSettingActivity, null, tag)
            }

            override fun onDismiss() {}
            override fun onCancel() {}
        })
        dialogFragment.show(this)
    }

    // Because handoverMode is 0 and pendingAction starts at 0, the handover branch is the default;
    // the account logout button switches it to 1.
    private fun performPendingAction() {
        when (pendingAction) {
            modeLogout -> {
                // Login account, login info, session cache, database and login time are all
                // cleared before resetAllData begins the full data wipe.
                CardSettings.setLoginAccount(null)
                CardSettings.clearAccountSettings()
                RamStatic.accountCaches.clear()
                DatabaseHolder.release()
                RamStatic.cashierData.loginDatetime = ""
                resetAllData()
            }
            handoverMode -> {
                // Result 2 is stored before syncAndFinish, which passes it to setResult.
                resultCode = 2
                syncAndFinish()
            }
        }
    }

    // ======================= Event Handlers =======================

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Loading is hidden for every LoadingEvent, including events whose tag was not registered
        // here.
        hideLoading()
        val tag = event.tag
        // Only events whose tag was registered here and contains "handover" continue; all others
        // are ignored.
        if (registeredTags.contains(tag)) {
            if (tag.contains("handover")) {
                when (pendingAction) {
                    handoverMode -> {
                        val cbCode = event.callBackCode
                        // A handover proceeds only on callBackCode 1 or 4, while logout checks
                        // status 1 or 3; any other value leaves the screen open with loading
                        // hidden.
                        if (cbCode == 1 || cbCode == 4) {
                            performPendingAction()
                        }
                    }
                    modeLogout -> {
                        val status = event.status
                        if (status == 1 || status == 3) {
                            performPendingAction()
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onInitEvent(event: InitEvent) {
        if (clearingAccount) {
            // For example, while clearingAccount is true an event of type 6 runs the reset; any
            // other type is ignored.
            if (event.type == 6) {
                // Config, static RAM, state and database are rebuilt, and the run type is set to
                // 1, before the screen closes.
                AppConfig.resetConfig()
                RamStatic.reset()
                AppConfig.loadConfig()
                DatabaseHolder.reset()
                ManagerApp.updateState(1)
                AppLogger.log("清除账号信息完成")
                // UI work is posted to the main thread whatever thread delivered the event.
                runOnUiThread {
                    loading = false
                    hideLoading()
                    // Result 1 separates an account clear from handover (2) and plain exit (-1).
                    setResult(1)
                    finish()
                }
            }
        }
    }

    // ======================= Click Handler =======================

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped for every button.
        if (ClickGuard.isFastClick()) return

        when (v?.id) {
            R.id.cashier_logout_btn -> {
                // Set before the dialog so the later LoadingEvent takes the matching branch.
                pendingAction = handoverMode
                showHandoverDialog()
            }
            R.id.data_upload_btn -> {
                if (uploadRunning) return
                uploadRunning = true
                showLoading(R.string.log_upload_ing)
                // The upload runs on the HTTP executor, and loading is hidden on the UI thread
                // when it returns.
                HttpExecutor.getExecutor().execute {
                    UploadManager.getInstance().uploadLogs()
                    runOnUiThread {
                        hideLoading()
                        uploadRunning = false
                    }
                }
            }
            R.id.account_logout_btn -> {
                pendingAction = modeLogout
                showAccountLogoutDialog()
            }
            R.id.printer_ll -> {
                DateRangeDialog.openPrinterSetting(this)
            }
            R.id.about_ll -> {
                DateRangeDialog.openAbout(this)
            }
        }
    }

    // ======================= Validation =======================

    private fun validateRfidInputs(): Boolean {
        // Fields are checked only when their RFID row is visible; hidden rows keep their stored
        // values.
        if (rfid_ll.visibility == View.VISIBLE) {
            if (epc_position_et.text.toString().isEmpty()) {
                showToast(R.string.check_epc_barcode_length_warning_1)
                return false
            }
            // The EPC position must be between 1 and 32, so "0" fails the lower check and "33"
            // fails the upper.
            if (epc_position_et.text.toString().toInt() > 32) {
                showToast(getString(R.string.check_epc_barcode_length_warning_2, 32))
                return false
            }
            if (epc_position_et.text.toString().toInt() < 1) {
                showToast(R.string.check_epc_barcode_length_warning_1)
                return false
            }
            // The value is saved only after both range checks pass.
            CardSettings.setEpcPosition(epc_position_et.text.toString().toInt())
        }

        if (rfid_ll_2.visibility == View.VISIBLE) {
            if (barcode_length_et.text.toString().isEmpty()) {
                showToast(R.string.check_epc_barcode_length_warning_1)
                return false
            }
            // The barcode length is accepted at 14 or less; for example 12 passes and is stored.
            if (barcode_length_et.text.toString().toInt() > 14) {
                showToast(getString(R.string.check_epc_barcode_length_warning_2, 14))
                return false
            }
            CardSettings.setBarcodeLength(barcode_length_et.text.toString().toInt())
        }

        // Returning true lets saveAndExit go on to syncAndFinish.
        return true
    }
}
