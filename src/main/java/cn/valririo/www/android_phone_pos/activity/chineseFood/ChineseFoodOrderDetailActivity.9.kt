/*
 * Shows a dine-in order's details and keeps the screen in step with host notifications, member
 * lookups and the shared selling state in RamStatic.sellingManager.sellingData. Notification
 * handling runs inside runOnUiThread: action callbacks tagged with this screen's log tag drive
 * refreshes or error dialogs, while sync callbacks only raise a warning when they touch the
 * current table status. Member lookup happens in two stages: a customerGet response stores the
 * customer and requests attached info, and the attached-info response copies cards, coupons and
 * related lists into the selling data and then emits a LoadingEvent that onLoadingEvent uses to
 * fill the customer line. Leaving the screen clears the logged-in member and returns RESULT_OK
 * only if dataChanged or needsReload is set.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import cn.valririo.network.gson.GsonProvider
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.ViewIds
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.data.ShoppingCardHelper
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.http.ApiRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.Logger
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.service.logging.AppLogger
import cn.valririo.www.settings.CardSettings
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.Response
import com.android.volley.VolleyError
import com.e.b.h
import java.net.URLEncoder

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {
    /**
     * Must be initialised before a customerGet request fails with a network error, because that
     * path in onHttpResponse dismisses it directly.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Last successful attached-info result; when it is null, applyCustomerAttachedInfo resets
     * every member list in the selling data to an empty list.
     */
    private var customerAttachedInfo: CustomerAttachedInfo? = null
    /**
     * Set only after a customerGet response yields an SdkCustomer; onLoadingEvent reads it to
     * build the customer line.
     */
    private var customer: SdkCustomer? = null
    /**
     * Any value other than DISHES_DEFAULT makes a key press reset the mode instead of leaving the
     * screen.
     */
    private var dishesMode: ChineseFoodDisplayType = ChineseFoodDisplayType.DISHES_DEFAULT
    /**
     * If either this or needsReload is true, exitWithResult reports RESULT_OK, so the caller knows
     * the order has to be reloaded.
     */
    private var dataChanged = false
    private var needsReload = false
    /**
     * Read from CardSettings once, when the activity is created, and written back in onDestroy.
     */
    private var comboShowType: ComboShowType = CardSettings.getComboShowType()

    /**
     * Reacts to pending-order notifications; events whose notifyType is null are ignored.
     */
    @h
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.debug("订单详情页面onPendingOrderNotifyEvent")
        runOnUiThread {
            val notifyInformation = event.getNotifyInformation()
            val notifyType3 = notifyInformation.notifyType
            if (notifyType3 != null) {
                when (notifyType3) {
                    NotifyType.NOTIFY_ACTION -> {
                        val callbackData = notifyInformation.callbackData
                        // Only callbacks carrying this screen's log tag count as answers to this
                        // screen's own requests; all others go to the CheckoutNewActivity check
                        // further down.
                        if (callbackData.actionTag == getLogTag(this)) {
                            // Called before the result code is checked, so the loading indicator
                            // closes on success and on failure alike.
                            dismissLoading()
                            if (notifyInformation.getCode() == 0) {
                                when (callbackData.actionType) {
                                    // Every sub-branch first calls refreshWithFlags(this, true,
                                    // false) and then does one specific update: refunds refresh
                                    // the selected items, item changes refresh the total, gifts
                                    // refresh the discount, and any other case only shows a toast.
                                    2002 -> {
                                        if (callbackData.isRefundDishes()) {
                                            refreshWithFlags(this, true, false)
                                            refreshSelectedItems(this)
                                        } else if (callbackData.isItemModify()) {
                                            refreshWithFlags(this, true, false)
                                            refreshTotalAmount(this)
                                        } else {
                                            refreshWithFlags(this, true, false)
                                            if (callbackData.isGiftDishes()) {
                                                refreshDiscount(this)
                                            } else {
                                                showToast(R.string.update_success)
                                            }
                                        }
                                    }
                                    2003 -> {
                                        refreshWithFlags(this, true, false)
                                        refreshPendingItems(this)
                                    }
                                    // Unlike the other success cases, this one refreshes the table
                                    // view without calling refreshWithFlags.
                                    2006 -> refreshTableView(this)
                                    2007 -> {
                                        refreshDishStatus(this)
                                        AppLogger.getInstance().log(getLogTag(this), "-checkoutSuccess")
                                    }
                                    2015 -> {
                                        refreshWithFlags(this, true, false)
                                        refreshOrderSummary(this)
                                    }
                                }
                            } else {
                                // A failed 2007 action gets a single-button dialog whose confirm
                                // button calls refreshServiceBell; every other failure shows the
                                // host's message instead.
                                if (callbackData.actionType == 2007) {
                                    val fg = WarningDialogFragment.ofMessageRes(R.string.chinese_food_synchronization_with_host_failed)
                                    fg.setSingleButton(true)
                                    fg.setConfirmText(getString(R.string.retry))
                                    fg.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                                        override fun onConfirm(intent: Intent?) {
                                            refreshServiceBell(this@ChineseFoodOrderDetailActivity)
                                        }

                                        override fun onCancelled() {}

                                        override fun onDismissed() {}
                                    })
                                    fg.showOn(this)
                                } else {
                                    // Fills in a local message when the host sent none; for action
                                    // types not listed here, msg stays null.
                                    var msg = notifyInformation.getMsg()
                                    if (msg == null) {
                                        when (callbackData.actionType) {
                                            2002 -> msg = getString(R.string.return_food_fail)
                                            2003 -> msg = getString(R.string.modify_dishes_status_fail)
                                            2006 -> msg = getString(R.string.chinese_food_order_invalid_fail)
                                            2015 -> msg = getString(R.string.modify_people_quantity_fail)
                                        }
                                    }
                                    // The warning dialog is shown only while the activity is
                                    // active; otherwise the same text is shown as a toast.
                                    if (isActivityActive(this)) {
                                        val dialog = WarningDialogFragment.ofMessage(msg)
                                        dialog.setSingleButton(true)
                                        dialog.showOn(this)
                                    } else {
                                        showToastText(msg)
                                    }
                                }
                            }
                        } else if (callbackData.actionTag != null && callbackData.actionTag.contains(CheckoutNewActivity::class.java.simpleName) && notifyInformation.getCode() == 0 && callbackData.actionType == 1005) {
                            val tableStatus = getTableStatus2(this)
                            if (tableStatus != null) {
                                mTable.tableStatus = tableStatus
                            }
                        }
                    }
                    NotifyType.NOTIFY_SYNC -> {
                        // Set only when a sync from elsewhere refers to the table status currently
                        // shown.
                        var isOtherChange = false
                        if (notifyInformation.getCode() == 0 && notifyInformation.getActionItem() != null) {
                            val actionType = notifyInformation.getActionItem().actionType
                            val dto: ChangeTableStatusAndPendingOrderSimpleDto
                            when (actionType) {
                                // For 2006 the action data is parsed as a
                                // DeletePendingOrderRequest and its tableStatusUid is compared;
                                // for 6004 the data is parsed as a status DTO and its list is
                                // scanned until the first matching uid.
                                2006, 6004 -> {
                                    if (actionType == 2006) {
                                        val request = GsonProvider.getGson().fromJson(notifyInformation.getActionItem().actionData, DeletePendingOrderRequest::class.java)
                                        if (request.tableStatusUid == mTable.tableStatus.uid) {
                                            isOtherChange = true
                                        }
                                    } else if (actionType == 6004) {
                                        dto = GsonProvider.getGson().fromJson(notifyInformation.getActionItem().actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)
                                        val statusList = dto.getTableStatuses()
                                        if (statusList != null && statusList.isNotEmpty()) {
                                            for (status in statusList) {
                                                if (mTable.tableStatus.uid == status.uid) {
                                                    isOtherChange = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    if (isOtherChange) {
                                        // The warning text depends on the action: 2006 uses the
                                        // invalidate warning and 6004 uses the modified warning.
                                        val message = if (actionType == 2006) getString(R.string.other_extension_has_invalidate_warning) else getString(R.string.other_extension_has_modified_warning)
                                        showWarning(message)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles HTTP results for this screen. Tags that contain "customerAttachedInfo" are handled
     * first, whatever requestTags holds; any other tag must be in requestTags, or it is ignored.
     */
    @h
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.getTag()
        if (TextUtils.isEmpty(tag) || !tag.contains("customerAttachedInfo")) {
            if (requestTags.contains(tag)) {
                if (data.isSuccess) {
                    if (tag.contains("customerGet")) {
                        // An empty raw body ends handling without emitting any LoadingEvent.
                        if (TextUtils.isEmpty(data.getRaw())) {
                            return
                        }
                        val sdkCustomer = data.getResult() as? SdkCustomer
                        // If the result is not an SdkCustomer, a status-2 LoadingEvent carrying
                        // the "no customers" message is handed to BusProvider's instance.
                        if (sdkCustomer == null) {
                            val loadingEvent = LoadingEvent()
                            loadingEvent.tag = tag
                            loadingEvent.status = 2
                            loadingEvent.type = 0
                            loadingEvent.msg = getString(R.string.search_no_customers)
                            BusProvider.getInstance().bE(loadingEvent)
                            return
                        }
                        customer = sdkCustomer
                        // Starts the second stage of the lookup; its response comes back through
                        // the attached-info branch below.
                        loadCustomerAttachedInfo(sdkCustomer.uid)
                    }
                } else if (tag.contains("customerGet")) {
                    // A null VolleyError means the server answered with an error, which is
                    // reported as a status-2 event; otherwise the loading dialog is closed and a
                    // network warning is shown if the screen is still active.
                    if (data.getVolleyError() == null) {
                        val loadingEvent2 = LoadingEvent()
                        loadingEvent2.tag = tag
                        loadingEvent2.status = 2
                        loadingEvent2.type = 0
                        loadingEvent2.msg = data.getAllErrorMessage()
                        BusProvider.getInstance().bE(loadingEvent2)
                    } else {
                        loadingDialog.dismissAllowingStateLoss()
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showOn(this)
                        }
                    }
                }
            }
        } else {
            // On failure, customerAttachedInfo keeps its previous value and
            // applyCustomerAttachedInfo is skipped.
            if (data.isSuccess) {
                customerAttachedInfo = data.getResult() as CustomerAttachedInfo
                applyCustomerAttachedInfo()
            }
            // This status-1 event under the customerGet tag is emitted whether or not the
            // attached-info request succeeded.
            val loadingEvent3 = LoadingEvent()
            loadingEvent3.tag = this.tag + "customerGet"
            loadingEvent3.status = 1
            loadingEvent3.type = 0
            loadingEvent3.msg = getString(R.string.membership_inquiry_successful)
            BusProvider.getInstance().bE(loadingEvent3)
        }
    }

    /**
     * Reacts only to this screen's customerGet tag with callBackCode 1. For example, name "A" and
     * tel "123" give "A 123", and a null tel gives just "A".
     */
    @h
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        if (loadingEvent.tag == tag + "customerGet" && loadingEvent.callBackCode == 1) {
            if (customer != null) {
                val sb = StringBuilder(customer!!.name)
                if (customer!!.tel != null) {
                    sb.append(" ")
                    sb.append(customer!!.tel)
                }
                val tv = findViewById<TextView>(ViewIds.customer_tv)
                tv.setText(sb.toString())
            }
            // Runs even when customer is null, so OrderItemHelper is called whenever a matching
            // event arrives.
            OrderItemHelper.applyCustomer(this)
        }
    }

    /**
     * Applies to every key, not only back: a non-default dish mode is reset first, and
     * blockBackKey swallows the key entirely.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (dishesMode != ChineseFoodDisplayType.DISHES_DEFAULT) {
            resetToDefaultMode()
            return true
        }
        return if (blockBackKey) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Copies the attached member data into the shared selling data that later checkout code reads.
     */
    private fun applyCustomerAttachedInfo() {
        if (customerAttachedInfo == null) {
            RamStatic.sellingManager.sellingData.sdkShoppingCards = ArrayList()
            RamStatic.sellingManager.sellingData.customerCoupons = ArrayList()
            RamStatic.sellingManager.sellingData.customerPets = ArrayList()
            RamStatic.sellingManager.sellingData.customerBabies = ArrayList()
            RamStatic.sellingManager.sellingData.customerPrivilegeCards = ArrayList()
            return
        }
        val cards = customerAttachedInfo!!.sdkShoppingCards
        // Non-empty card lists are processed by ShoppingCardHelper before they are stored; an
        // empty or null list stores null rather than an empty list.
        if (ListUtil.isNotEmpty(cards)) {
            ShoppingCardHelper.process(cards)
            RamStatic.sellingManager.sellingData.sdkShoppingCards = cards
        } else {
            RamStatic.sellingManager.sellingData.sdkShoppingCards = null
        }
        // Coupons, pets and babies are overwritten only when non-null, so earlier values stay when
        // the response leaves them out.
        if (customerAttachedInfo!!.customerCoupons != null) {
            RamStatic.sellingManager.sellingData.customerCoupons = customerAttachedInfo!!.customerCoupons
        }
        if (customerAttachedInfo!!.customerPets != null) {
            RamStatic.sellingManager.sellingData.customerPets = customerAttachedInfo!!.customerPets
        }
        if (customerAttachedInfo!!.customerBabies != null) {
            RamStatic.sellingManager.sellingData.customerBabies = customerAttachedInfo!!.customerBabies
        }
        // Privilege cards are always overwritten, even when the new value is null.
        RamStatic.sellingManager.sellingData.customerPrivilegeCards = customerAttachedInfo!!.privilegeCards
    }

    override fun exitWithResult() {
        // Runs before finish on both paths, so the shared selling data never keeps this order's
        // member after the screen closes.
        clearLoginMember()
        if (dataChanged || needsReload) {
            setResult(RESULT_OK)
            finish()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Removing the member also restores the default discount, so member pricing stops applying.
     */
    private fun clearLoginMember() {
        RamStatic.sellingManager.sellingData.loginMember = null
        RamStatic.sellingManager.sellingData.useDefaultDiscount = true
        RamStatic.sellingManager.sellingData.customerDiscount = DecimalUtil.DEFAULT_DISCOUNT
    }

    /**
     * Fetches an OAuth token and opens the table's operation log in CommWebActivity through
     * DateRangeDialog; both the response and error paths close the loading indicator.
     */
    private fun openTableOperationLog() {
        showLoading()
        ApiRequests.requestOAuthToken(tag + "oauth-token").setListener(object : Response.Listener<ApiRespondData<String>> {
            override fun onResponse(response: ApiRespondData<String>) {
                dismissLoading()
                if (response.isSuccess) {
                    // Only the path with its clientType and tableUid query goes through
                    // URLEncoder; the isGoToCloud and forClientFrame parameters are appended after
                    // encoding, without being encoded.
                    val configUrl = ApiRequests.buildWebUrl(response.result as String, URLEncoder.encode("/ClientFrame/TableOptLog/MobileLogs?clientType=iphone&tableUid=" + mTable.uid) + "&isGoToCloud=False&forClientFrame=False")
                    val recordIntent = Intent(this@ChineseFoodOrderDetailActivity, CommWebActivity::class.java)
                    recordIntent.putExtra("args_url", configUrl)
                    recordIntent.putExtra("title", getString(R.string.menu_table_operation_record))
                    recordIntent.putExtra("showBack", true)
                    DateRangeDialog.launch(this@ChineseFoodOrderDetailActivity, recordIntent)
                } else {
                    showToast(R.string.fail_loaded)
                }
            }
        }).setErrorListener(object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                dismissLoading()
                showToast(R.string.fail_loaded)
            }
        })
    }

    override fun onDestroy() {
        // Saved before super.onDestroy, so any combo display choice made on this screen is kept
        // for later screens.
        CardSettings.saveComboShowType(comboShowType)
        super.onDestroy()
    }

    companion object
}
