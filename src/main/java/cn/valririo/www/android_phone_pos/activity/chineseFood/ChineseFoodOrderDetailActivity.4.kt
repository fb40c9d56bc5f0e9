/*
 * Shows a pending table order and turns the results of the screens it launches into changes to
 * that order. Each result comes into onActivityResult, which switches on the request code and
 * reads the returned extras. Most of the real work is then posted onto the data_ls ScrollView, so
 * it runs later on the UI thread. The table, pendingOrder and pendingItems fields hold the order,
 * while selectedItems, giftType, cancelNote and dishesStatus carry a choice from one step to the
 * next. submitOrder starts a checkout, and the branch for code 16 either completes or cancels it
 * on the table status.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id.data_ls
import cn.valririo.www.android_phone_pos.R.id.remark_tv
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.tables.ServiceBellRepository
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.selling.ProductSpecUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    /**
     * These are the named request codes that onActivityResult matches; the other codes it handles
     * appear as bare literals in its when block.
     */
    companion object {
        const val REQUEST_CODE_SELECTED_GIFT: Int = 368
        const val REQUEST_CODE_SELECTED_RETURN: Int = 367
        const val REQUEST_CODE_SELECTED_QUANTITY: Int = 329
        const val REQUEST_CODE_SELECTED_DISHES_AND_GIFT: Int = 294
        const val REQUEST_CODE_SELECTED_PRODUCT: Int = 9
    }

    //用于标识顺序
    private var mPosition = 0
    /**
     * Holds the "sn" extra from a successful code 16 result and stays null if no such result has
     * come back.
     */
    private var ticketSn : String? = null;
    /**
     * Dishes that an operation applies to. updateDishesStatus does nothing while this is null.
     */
    private var selectedItems: List<PendingOrderItem>? = null
    /**
     * Must be assigned before submitOrder or any result branch runs, since almost all of them read
     * table.tableStatus. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var table: SdkRestaurantTable

    /**
     * prepareSellingData copies this into the selling data and ProductSpecUtil only when it is
     * non-null.
     */
    private var customer: SdkCustomer? = null

    /**
     * Dereferenced with !! in prepareSellingData, in the remark save and in updateDishesStatus, so
     * it must be loaded before those run.
     */
    var pendingOrder: PendingOrder? = null


    var pendingItems: List<PendingOrderItem>? = null


    /**
     * Set to 0 by a gift result of type 0 or a dishes-and-gift result of type 2, and set to 1 by
     * any other gift result.
     */
    private var giftType: Int = 0

    /**
     * Starts from RamStatic.hasAuth with the same id that operation 4 asks the auth dialog for.
     * Once onPass sets it to true it stays true, so later refunds skip the dialog.
     */
    private var authorized = RamStatic.hasAuth(1383290484018525230L)
    /**
     * Records the last status sent through updateDishesStatus.
     */
    private var dishesStatus: DishesStatus = DishesStatus.Normal
    private var dishesMode: DishesMode = DishesMode.DISHES_DEFAULT


    /**
     * Filled from the "msg" extra of a return or dishes-and-gift result, with "" when that extra
     * is absent, and shown by showMessage.
     */
    private var cancelNote = ""

    /**
     * Cleared to 0 after every code 16 result, whether it succeeded or not.
     */
    private val counter = AtomicInteger()
    /**
     * Shows progress and asks the host helper to check out the current table status. The callback
     * reports a code i and a message, where 0 means success.
     */
    private fun submitOrder() {
        showProgress()
        getHostHelper().requestCheckout(table.tableStatus) {i, msg ->
            hideLoadingDialog()
            // The callback can arrive after the activity has gone away, so nothing is shown unless
            // it is still active.
            if(isActivityActive(this)){
                if(i == 0) {
                    removePreviewReceipts(this)
                    DateRangeDialog.startCheckout(
                        getBaseActivity(this),
                        table,
                        table.tableStatus.uid,
                        pendingOrder,
                        msg
                    )
                }else{
                    // On failure the host's message is shown in a single-button warning dialog.
                    val warningFragment = WarningDialogFragment.newInstance(msg)
                    warningFragment.setSingleButton(true)
                    warningFragment.show(this)
                }
            }
        }
    }

    /**
     * Writes the table, people count, guiders, remark and a hang receipt built from pendingItems
     * into the shared RamStatic.sellingMrg. A null pendingOrder or pendingItems throws.
     */
    private fun prepareSellingData() {
        // The selling data takes a list of tables, so the one current table is wrapped in a list
        // of size 1.
        val tables: MutableList<SdkRestaurantTable> = ArrayList(1)
        tables.add(table)
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = tables
        RamStatic.sellingMrg.sellingData.cnt = pendingOrder!!.peopleCount
        RamStatic.sellingMrg.sellingData.guiders = requestHelper.mapGuiders(pendingOrder!!.guiders)
        RamStatic.sellingMrg.sellingData.remark = pendingOrder!!.remark
        RamStatic.sellingMrg.hangReceipt = HangReceiptUtils.createHangReceipt(table, requestHelper.mapProducts(pendingItems!!))
        // With no customer, the loginMember already in the selling data is left unchanged.
        if(customer != null){
            RamStatic.sellingMrg.sellingData.loginMember = customer
            ProductSpecUtil.setLoginMember(customer)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_SELECTED_PRODUCT -> {
                // The edit uid is cleared before the result code is checked, so a cancelled edit
                // clears it as well.
                RamStatic.sellingMrg.setEditUid(0)
                if(resultCode == Activity.RESULT_OK){
                    // The safe cast passes null when the "product" extra is missing or is not a
                    // Product.
                    modifySelectedProduct(data!!.getSerializableExtra("product") as? Product)
                }
            }
            16 ->{
                // Selling state is reset first on every outcome, tagged with the request code.
                RamStatic.sellingMrg.resetSelling(true, tag + "16")
                if(RESULT_OK == resultCode){
                    ticketSn = data?.getStringExtra("sn")
                    // The checkout is completed on the host and the bell request removed only
                    // after this dispatch has finished.
                    findViewById<ScrollView>(data_ls)!!.post {
                        getHostHelper().completeCheckout(table.tableStatus)

                        removeRequestSynBell(this)
                    }
                } else {
                    // On cancel, the loading dialog is closed, customer info is reapplied and the
                    // host checkout is cancelled.
                    hideLoadingDialog()
                    applyCustomerAttachedInfo()
                    getHostHelper().cancelCheckout(table.tableStatus)
                }
                counter.set(0)
            }
            REQUEST_CODE_SELECTED_RETURN -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val dishType = data.getSerializableExtra("argu_dish_type")
                    val selected = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                    val remainList = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>
                    // dishType is a Serializable, so this is true only when the extra is a boxed
                    // integer 1. Any other value takes the cancel-note path.
                    if (dishType == 1)
                        returnResultAndFinish(remainList,selected)
                    else {
                        cancelNote = data.getStringExtra("msg") ?: ""
                        findViewById<ScrollView>(data_ls)!!.post{applyGroupedItems(remainList ,selected)}
                    }
                }
            }
            REQUEST_CODE_SELECTED_GIFT -> {
                if (resultCode == RESULT_OK) {
                    // The key is spelled "argu_tpye" and must match the sender exactly. A missing
                    // key defaults to type 0.
                    val type = data!!.getIntExtra("argu_tpye", 0)
                    if (type == 0) {
                        giftType = 0
                        val selectedList = data.getSerializableExtra("argu_select_data") as ArrayList<PendingOrderItem>
                        val remainList = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>
                        findViewById<ScrollView>(data_ls)!!.post { applyItemLists(remainList, selectedList) }
                    } else {
                        giftType = 1
                        val remainList = data.getSerializableExtra("argu_remain_data") as ArrayList<PendingOrderItem>
                        findViewById<ScrollView>(data_ls)!!.post { applyOrderItems(remainList) }
                    }
                }
            }
            REQUEST_CODE_SELECTED_DISHES_AND_GIFT -> {
                if (resultCode == RESULT_OK) {
                    val type = data!!.getIntExtra("type", 0)
                    val msg = data.getStringExtra("msg")
                    findViewById<ScrollView>(data_ls)!!.post{
                        // Type 2 means gift: msg sets the dishes filter before the goods are
                        // applied. Any other type uses msg as the cancel note and returns the
                        // dishes. A missing msg throws in both cases.
                        if(type == 2) {
                            setDishesFilter(msg!!)
                            giftType = 0
                            showLoadingDialog(R.string.dishes_being_gift)
                            applyGoods()
                        }else {
                            cancelNote = msg!!
                            showLoadingDialog(R.string.dishes_being_returned)
                            returnDishes()
                        }
                    }
                }
            }
            REQUEST_CODE_SELECTED_QUANTITY -> if(resultCode == Activity.RESULT_OK && data != null){
                val quantity = data.getSerializableExtra("quantity") as BigDecimal
                // givProduct is posted only for a quantity above zero; zero or a negative quantity
                // is ignored.
                if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                    findViewById<ScrollView>(data_ls)!!.post { givProduct(quantity) }
                }
            }
            352 -> {
                if(resultCode == Activity.RESULT_OK){
                    // The safe cast together with isNullOrEmpty means a missing or empty selection
                    // deletes nothing.
                    val selectItems = data!!.getSerializableExtra("argu_data") as? ArrayList<PendingOrderItem>
                    if (!selectItems.isNullOrEmpty())
                        findViewById<ScrollView>(data_ls)!!.post { deleteDish(selectItems) }
                }
            }
            264 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val type = data.getIntExtra("type", 0)
                    val number = data.getIntExtra("number", 0)
                    // Only type 0 posts SwitchTables with the returned number; other types are
                    // ignored.
                    if (type == 0) {
                        findViewById<ScrollView>(data_ls)!!.post(SwitchTables(number, this))
                    }
                }
            }
            380 -> if(resultCode == Activity.RESULT_OK){
                // The service bells are reloaded from the repository by the table status uid,
                // which is passed as a string query argument.
                table.serviceBells =  ServiceBellRepository.getInstance().query("tableStatusUid=?", arrayOf(table.tableStatus.uid.toString()))
                refreshServiceBell()
            }
            370 -> {
                // The show-info setting is reloaded whatever the result. Only RESULT_OK reloads
                // the order; otherwise the sync time and list are just refreshed.
                loadShowInfoSetting()
                if(resultCode == RESULT_OK){
                    loadOrder(true, false)
                }else{
                    refreshSyncTime()
                    setupOrderList()
                }
            }
            42 -> if(resultCode == RESULT_OK){
                val remark = data?.getStringExtra("remark")
                // The remark appears on screen at once, while saving it through modelManager is
                // posted to run afterwards.
                findViewById<TextView>(remark_tv)!!.text = remark
                findViewById<ScrollView>(data_ls)!!.post {
                    showToast(R.string.modifying_remarks)
                    pendingOrder!!.remark = remark
                    modelManager.updateOrder(tag, table.tableStatus, pendingOrder, pendingItems)
                }
            }
            248 -> {
                if(resultCode == Activity.RESULT_OK){
                    showToast(R.string.place_the_order_success)
                    val intent = Intent()
                    // The caller gets the position of this table back before the screen closes.
                    intent.putExtra("argu_table_position", mPosition)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            // operation picked for the selected dishes
            251 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default for a missing operation and matches no branch, so nothing
                    // happens.
                    when (data!!.getIntExtra("arg_operation", -1)) {
                        0 -> {
                            updateDishesStatus(DishesStatus.Normal)
                            // Only the Normal and DelayedProduction choices set
                            // RamStatic.dishesStatusChanged.
                            RamStatic.dishesStatusChanged = true
                        }
                        1 -> {
                            updateDishesStatus(DishesStatus.DelayedProduction)
                            RamStatic.dishesStatusChanged = true
                        }
                        2 -> updateDishesStatus(DishesStatus.UrgentProduction)
                        3 -> updateDishesStatus(DishesStatus.ServeOfFood)
                        // Operation 4 requires authorization. Without it, the auth dialog runs
                        // first and checkRefundQuantity is called only from onPass.
                        4 -> if (!authorized) {
                            val authFragment = AuthDialogFragment.newInstance(longArrayOf(1383290484018525230L))
                            authFragment.setCallback(object : AuthDialogFragment.Callback {
                                override fun onPass(cashier: SdkCashier?) {
                                    authorized = true
                                    checkRefundQuantity()
                                }

                                override fun onCancel() {
                                }
                            })
                            authFragment.show(this)
                        } else {
                            checkRefundQuantity()
                        }
                        5 -> returnResultAndFinish(null, null)
                        6 -> handleOtherDishesOperation()
                    }
                } else if (dishesMode == DishesMode.DISHES_DEFAULT) {
                    selectedItems = null
                }
            }
        }
    }

    /**
     * Collects the uids of the selected items and sends them with the status. The row versions of
     * the table status and the order are sent as well, with the pending order read through !!.
     */
    private fun updateDishesStatus(status: DishesStatus) {
        if (selectedItems != null) {
            dishesStatus = status
            var uids = ArrayList<Long>()
            for (item in selectedItems!!) {
                uids.add(item.uid)
            }
            showLoadingDialog(R.string.hang_product_mdf_ing)
            modelManager.updateDishesStatus(tag
                , table.tableStatus.uid, table.tableStatus.rowVersion, pendingOrder!!.uid, pendingOrder!!.rowVersion, uids, status)
        }
    }

    private fun showMessage() {
        DateRangeDialog.showMessage(this@ChineseFoodOrderDetailActivity, cancelNote, 0)
    }
}
