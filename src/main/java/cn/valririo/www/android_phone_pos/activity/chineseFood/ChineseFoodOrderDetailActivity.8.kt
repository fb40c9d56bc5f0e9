/*
 * Lets staff work on a table's pending order: view its items, mark items as gifts, cancel gifts,
 * edit a dish and submit or sync the order to the host. Each change builds a PendingOrderExtend
 * from the current pendingOrder and a rebuilt item list and hands it to modelManager with the
 * activity's tag, table and customer. The fields for selection, gift and order state are shared by
 * these handlers. openProductDetail stores a Product snapshot that modifySelectedProduct later
 * compares with the edited product, so the two must run in that order.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodOrderDetailAdapter
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.androidutil.ActivityUtil
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.api.CustomerApi
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.objects.ComboShowType
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.setting.ComboSetting
import cn.valririo.www.setting.HostClientSetting
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Handles clicks for its own views and keeps all order, selection and gift state in the mutable
 * fields below.
 */
class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    lateinit var table: SdkRestaurantTable
    private var customer: SdkCustomer? = null
    private var pendingOrder: PendingOrder? = null
    private var orderItems: List<PendingOrderItem>? = null
    /**
     * Maps an item uid to the quantity chosen for it; an item whose uid has no entry is treated as
     * unselected by submitSelectedItems.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    /**
     * Replaced with a new list each time a gift is built, so it only holds the gifts from the
     * latest gift action.
     */
    private var giftItems: MutableList<PendingOrderItem>? = null
    private var ticketSn: String? = null
    /**
     * Starts from the stored combo setting and changes only through the merge/split popup.
     */
    private var comboShowType: ComboShowType = ComboSetting.getComboShowType()
    private lateinit var orderDetailAdapter: ChineseFoodOrderDetailAdapter
    private var selectedItems: List<PendingOrderItem>? = null
    private var orderExtends: List<PendingOrderExtend>? = null
    private var tableStatuses: List<TableStatus>? = null
    /**
     * Snapshot taken when the product detail screen is opened; modifySelectedProduct compares the
     * edited quantity and tags against it.
     */
    private var product: Product? = null
    /**
     * Written onto gifted items as their give reason.
     */
    private var currentOrderTag: String = ""

    companion object

    /**
     * Every branch ends in exactly one submitOrderToHost call, passing either the known customer,
     * a customer loaded from the table, or null.
     */
    private fun loadCustomer() {
        val hasCustomer = customer
        if (hasCustomer == null) {
            // Fall back to the first customer bound to one of the table statuses
            var cusId = 0L
            // Takes the first status with a positive customerUid; tableStatuses must be set before
            // this runs.
            for (tableStatus in tableStatuses!!) {
                if (tableStatus.customerUid > 0) {
                    cusId = tableStatus.customerUid
                    break
                }
            }

            if (cusId > 0) {
                CustomerApi.queryCustomer(baseActivity, "$cusId", object : ApiCallback {
                    override fun success(response: ApiRespondData<*>) {
                        var loadedCustomer: SdkCustomer? = null
                        // A failed query or a result that is not an SdkCustomer still submits the
                        // order, just without a customer.
                        if (response.isSuccess) {
                            val returnObj = response.getResult()
                            if (returnObj is SdkCustomer) {
                                loadedCustomer = returnObj
                            }
                        }
                        submitOrderToHost(loadedCustomer)
                    }

                    override fun error(apiRespondData: ApiRespondData<*>?) {
                        submitOrderToHost(null)
                    }
                })
            } else {
                submitOrderToHost(null)
            }
        } else {
            submitOrderToHost(hasCustomer)
        }
    }

    /**
     * Updates the stored orders first and then submits the same orderExtends, which must be
     * non-null.
     */
    private fun submitOrderToHost(customer: SdkCustomer?) {
        modelManager.updatePendingOrders(orderExtends!!)
        orderHelper.submitOrders(orderExtends!!, customer, table)
        // Marks the selling screen for refresh and closes this activity on the UI thread,
        // whichever thread called this method, including the query callback.
        runOnUiThread(object : Runnable {
            override fun run() {
                RamStatic.sellingMrg.needRefresh = true
                ActivityUtil.finishActivity(baseActivity)
            }
        })
    }

    private fun showComboShowTypePopup() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val window = window
        val parent = window.decorView as ViewGroup
        val popView = inflater.inflate(R.layout.pop_combo_show_type, parent, false)
        val popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The transparent background, together with outside touch, lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        // Elevation can only be set on the PopupWindow from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.elevation = 10f
        }
        val offset = AndroidUtil.dpToPx(50f).toInt()
        // Places the popup 50dp to the left of the icon and 6px above its lower edge.
        popupWindow.showAsDropDown(findViewById<ImageView>(ViewIds.right_2_iv), -offset, -6)

        // Only the layout for the current mode is activated, so the popup opens showing that mode
        // as chosen.
        if (comboShowType === ComboShowType.TYPE_SPLIT) {
            popView.findViewById<LinearLayout>(ViewIds.merge_ll).isActivated = false
            popView.findViewById<LinearLayout>(ViewIds.split_ll).isActivated = true
        } else {
            popView.findViewById<LinearLayout>(ViewIds.merge_ll).isActivated = true
            popView.findViewById<LinearLayout>(ViewIds.split_ll).isActivated = false
        }

        // Each option sets the mode before reloading, so the reload and the icon both use the new
        // mode.
        popView.findViewById<LinearLayout>(ViewIds.merge_ll).setOnClickListener {
            comboShowType = ComboShowType.TYPE_MERGE
            reloadPendingOrders()
            refreshComboShowIcon()
            popupWindow.dismiss()
        }
        popView.findViewById<LinearLayout>(ViewIds.split_ll).setOnClickListener {
            comboShowType = ComboShowType.TYPE_SPLIT
            reloadPendingOrders()
            refreshComboShowIcon()
            popupWindow.dismiss()
        }

        // Dims the window while the popup is open, and the dismiss listener restores full opacity.
        setBackgroundAlpha(0.7f)
        popupWindow.setOnDismissListener {
            setBackgroundAlpha(1f)
        }
    }

    private fun refreshDetailList() {
        // With no order items the list and adapter are left unchanged.
        if (orderItems.isNullOrEmpty()) {
            return
        }

        setupOrderList()
        buildGroupOrderItems()
        orderDetailAdapter.setPendingOrderItems(selectedItems)
    }

    private fun submitSelectedItems() {
        val newItems = ArrayList<PendingOrderItem>()
        giftItems = ArrayList()

        // Selected quantities become gifts; a partial selection splits the item in two
        for (item in orderItems!!) {
            val selectedQty = pendingOrderItemSelectedQtyMap[item.getUid()]
            if (selectedQty !== null) {
                val item2 = item.clone()
                if (selectedQty == item.quantity) {
                    item2.setManualDiscount(BigDecimal.ZERO)
                    item2.setPromotionDiscount(BigDecimal.ZERO)
                    item2.setSubTotal(BigDecimal.ZERO)
                    item2.setGiveReason(currentOrderTag)
                } else {
                    item2.quantity = selectedQty
                    item2.setManualDiscount(BigDecimal.ZERO)
                    item2.setPromotionDiscount(BigDecimal.ZERO)
                    item2.setSubTotal(BigDecimal.ZERO)
                    item2.setGiveReason(currentOrderTag)
                    item2.setUid(DecimalUtil.generateUid())

                    val item3 = item.clone()
                    item3.quantity = item.quantity.subtract(selectedQty)
                    newItems.add(item3)
                }

                giftItems!!.add(item2)
                newItems.add(item2)
            } else {
                newItems.add(item)
            }
        }
        // The rebuilt list replaces the order's items as a whole, so items that were not selected
        // are carried over unchanged.
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = newItems

        modelManager.modifyOrderItems(tag, pendingOrderExtend, table, customer)
    }

    private fun openProductDetail() {
        if (!selectedItems.isNullOrEmpty()) {
            // Only the first selected item is edited.
            val selectedItem = selectedItems!![0]
            // Records which item is being edited before the detail screen opens.
            RamStatic.sellingMrg.setEditingItemUid(selectedItem.uid)
            product = requestHelper.toProduct(selectedItem)
            val intent = Intent(baseActivity, ProductDetailActivity::class.java)
            intent.putExtra("product", product as Serializable?)
            intent.putExtra("position", 0)
            intent.putExtra("from", 3)
            ActivityUtil.startActivity(baseActivity, intent)
        }
    }

    /**
     * Does nothing when no item is selected or no edited product is given.
     */
    private fun modifySelectedProduct(editedProduct: Product?) {
        if (!selectedItems.isNullOrEmpty()) {
            val selectedItem = selectedItems!![0]
            editedProduct ?: return

            ManagerApp.getInstance().handler.post(object : Runnable {
                override fun run() {
                    showLoadingDialog(R.string.modifying_dishes)
                    // Copies the pending items in order and swaps only the line whose uid matches
                    // the selected item for one built from the edited product.
                    val newItems = ArrayList<PendingOrderItem>(pendingItems!!.size)
                    for (item in pendingItems!!) {
                        if (item.uid == selectedItem.uid) {
                            val newItem = requestHelper.toPendingOrderItem(editedProduct, selectedItem)
                            newItems.add(newItem)
                        } else {
                            newItems.add(item)
                        }
                    }
                    val pendingOrderExtend = PendingOrderExtend()
                    pendingOrderExtend.order = pendingOrder
                    pendingOrderExtend.orderItems = newItems
                    editedProduct.qty = editedProduct.qty
                    // Keeps the item's quantity from before the edit on the product that is sent.
                    editedProduct.oldQty = selectedItem.quantity
                    // A printed dish counts as changed when its quantity or tags differ
                    var isCooked = false
                    // Example: with printCnt 1, a quantity changed from 2 to 3 counts as cooked.
                    // With printCnt 0 it never does. Tags that are null on both sides count as
                    // unchanged.
                    if (editedProduct.printCnt != 0 &&
                            (editedProduct.qty != product?.qty ||
                                    ((editedProduct.tags !== null || product?.tags !== null) &&
                                            !ListUtil.equalLists(editedProduct.tags, product?.tags)))) {
                        isCooked = true
                    }

                    val modifiedProducts = ArrayList<Product>(1)
                    modifiedProducts.add(editedProduct)
                    modelManager.modifyProducts(tag, table, pendingOrderExtend,
                            modifiedProducts, customer, isCooked)
                }
            })
        }
    }

    /**
     * Callers supply the full new item list and the gift subset; the subset is kept in giftItems.
     */
    private fun submitGift(newItems: ArrayList<PendingOrderItem>,
                           giftItems: ArrayList<PendingOrderItem>) {
        showLoadingDialog(R.string.dishes_being_gift)
        this.giftItems = giftItems

        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = newItems

        modelManager.modifyOrderItems(tag, pendingOrderExtend, table, customer)
    }

    /**
     * Sends only the given items, with a trailing true that submitGift's call lacks.
     */
    private fun cancelGift(cancelGiftItems: ArrayList<PendingOrderItem>) {
        showLoadingDialog(R.string.dishes_being_cancel_gift)

        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems = cancelGiftItems

        modelManager.modifyOrderItems(tag, pendingOrderExtend, table, customer, true)
    }

    /**
     * When disconnected, shows the host's disconnected message in a one-button warning and returns
     * false; true means the host was connected when this was checked.
     */
    private fun checkHostConnected(): Boolean {
        val hostClientExtension = HostClientExtension.getInstance()
        if (!hostClientExtension.isConnected()) {
            val warningDialogFragment = WarningDialogFragment
                    .newInstance(HostClientSetting.getDisconnectedMessage())
            warningDialogFragment.setOneButton(true)
            warningDialogFragment.show(baseActivity)
            return false
        }

        return true
    }

    /**
     * Shows a loading dialog, then hands the current orders, table statuses and ticket number to
     * modelManager.
     */
    private fun syncToHost() {
        showLoadingDialog(R.string.chinese_food_syncing_to_host)
        modelManager.syncOrders(tag, orderExtends, tableStatuses, ticketSn)
    }
}
