/*
 * Starts by resetting the shared selling data, which serves as this screen's cart, and fills a
 * three-column grid from a product cursor. A tap checks whether the product's category is weighed,
 * then calls addDish. addDish checks stock, adds one to an existing plain line or adds a new line,
 * and opens quantity input when the weight is typed by hand. The bar shows the cart's totals.
 * Ordering turns each cart line into a pending order item and submits it for the table. The screen
 * then waits behind a loading view until the host's notice either closes it or shows the error.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.CursorAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodPopShoppingCarAdapter
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodProductCursorAdapter
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.databinding.ActivityChineseFoodPopShoppingCarBinding
import cn.valririo.www.android_phone_pos.databinding.LayoutChineseFoodPopShoppingCarBarBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CateDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.hostclient.manager.HostOrderRequest
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * The dishes of the product table to add to a table's order (extra argu_table). A tap puts a dish
 * in the cart (a weighed dish first asks: weight typed by hand, or wait for the scale); the bar
 * under the grid shows the cart and opens it; its order button sends the cart to the table's
 * order on the host, to be made now (hang) or when called (wait-call). RESULT_OK once the host took it.
 */
class ChineseFoodMenuActivity : ChineseFoodBaseActivity() {
    private lateinit var table: SdkRestaurantTable
    private lateinit var grid: GridView
    private lateinit var bar: LayoutChineseFoodPopShoppingCarBarBinding
    /**
     * This is a getter, not a stored copy, so each use reads whatever the shared selling manager
     * holds at that moment.
     */
    private val cart get() = RamStatic.sellingMrg.sellingData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        // The cart is reset when the screen opens, so it starts empty for this table; it is reset
        // again after a successful order.
        RamStatic.sellingMrg.resetSelling(false, tag)
        grid = GridView(this)
        grid.numColumns = 3
        // The search is given empty text and category -999; the adapter owns the cursor, which is
        // closed in onDestroy.
        grid.adapter = ChineseFoodProductCursorAdapter(this, ProductManager.getInstance().searchProducts("", -999L), null)
        grid.setOnItemClickListener { _, view, position, _ -> tapDish(ProductManager.getInstance().toProduct(grid.adapter.getItem(position) as Cursor), view) }
        bar = LayoutChineseFoodPopShoppingCarBarBinding.inflate(layoutInflater)
        bar.root.setOnClickListener { showCart() }
        // The order button opens the choice only when the cart has lines; choice 1 places the
        // order as wait-call.
        bar.root.findViewById<View>(R.id.ok_btn).setOnClickListener { button ->
            if (cart.resultPlus.isNotEmpty()) HangOrWaitCallPopup(this) { placeOrder(it == 1) }.show(button)
        }
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        page.addView(bar.root)
        setContentView(page)
        refresh()
    }

    override fun onDestroy() {
        (grid.adapter as CursorAdapter).cursor?.close()
        super.onDestroy()
    }

    private fun tapDish(product: Product, tile: View) {
        // A product counts as weighed when a category row links it with isWeighing 1; its uid is
        // turned into a string for the query arguments.
        if (CateDao.getInstance().queryCates("productUid=? AND isWeighing=?", arrayOf("" + product.sdkProduct.uid, "1")).isNotEmpty()) {
            WeighStatusPopup(this) { addDish(product, it) }.show(tile)
        } else {
            addDish(product, -1)
        }
    }

    /** weigh: -1 not weighed (one more of it), 0 its weight typed by hand, 1 it waits for the scale. */
    private fun addDish(product: Product, weigh: Int) {
        // Stock is checked for one unit, whatever the weighing choice.
        if (!cart.hasEnoughStock(product.sdkProduct, BigDecimal.ONE)) {
            showToast(R.string.stock_not_enough)
            return
        }
        // Only a plain line of the same product (groupBatchUId 0) is reused; combo lines never
        // are.
        val line = cart.resultPlus.firstOrNull { it.sdkProduct.uid == product.sdkProduct.uid && it.groupBatchUId == 0L }
        // An unweighed tap on a product already in the cart adds one to that line; a weighed tap
        // always adds a new line, so two weighings of one dish stay as separate lines.
        if (weigh == -1 && line != null) {
            line.qty = line.qty + BigDecimal.ONE
        } else {
            product.isWaitWeigh = if (weigh == 1) 1 else 0
            cart.addProducts(listOf(product))
            // Quantity input opens for the line just added, which is the last index of
            // groupProducts.
            if (weigh == 0) DateRangeDialog.startQuantityInput(this, product, cart.groupProducts.size - 1)
        }
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 103 brings back a product and its position, and that line of the cart is
        // replaced with it.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            cart.updateProduct(data.getSerializableExtra("product") as Product, data.getIntExtra("position", 0))
            refresh()
        }
    }

    private fun showCart() {
        val binding = ActivityChineseFoodPopShoppingCarBinding.inflate(layoutInflater)
        val adapter = ChineseFoodPopShoppingCarAdapter(this, 0)
        val click = adapter.mOnClickListener
        // The adapter's own click handler runs first; then the dialog's list is rebuilt from a
        // copy of the cart and the bar is refreshed, so both show the change.
        adapter.mOnClickListener = View.OnClickListener {
            click.onClick(it)
            adapter.groupProducts = ArrayList(cart.groupProducts)
            adapter.notifyDataSetChanged()
            refresh()
        }
        binding.root.findViewById<ListView>(R.id.data_ls).adapter = adapter
        val dialog = Dialog(this)
        dialog.setContentView(binding.root)
        dialog.show()
    }

    /** The tiles' quantities and the bar: how many dishes, what they come to. */
    private fun refresh() {
        (grid.adapter as CursorAdapter).notifyDataSetChanged()
        // Example: lines with quantities 2 and 0.5 show 2.5; the total is the sum of each line's
        // amount.
        bar.root.findViewById<TextView>(R.id.qty_tv).text = DecimalUtil.format(cart.resultPlus.fold(BigDecimal.ZERO) { sum, it -> sum + it.qty })
        bar.root.findViewById<TextView>(R.id.total_amount_tv).text = DecimalUtil.formatAmount(cart.resultPlus.fold(BigDecimal.ZERO) { sum, it -> sum + it.amount })
    }

    /** The cart as more dishes of the table's order; wait-call dishes wait until the kitchen is told to make them. */
    private fun placeOrder(waitCall: Boolean) {
        val helper = HostOrderRequest()
        // With no cashier logged in, the uid 0 is used.
        val cashierUid = RamStatic.cashierData.loginCashier?.uid ?: 0L
        val extend = PendingOrderExtend()
        extend.order = PendingOrder().apply { this.cashierUid = cashierUid }
        // Each item gets 1 as its fourth argument for wait-call and 0 for hang.
        extend.orderItems = cart.resultPlus.map { helper.toPendingOrderItem(it, 0, cashierUid, if (waitCall) 1 else 0, false, null, null) }
        // The loading view stays up until the matching host notice arrives.
        showLoading()
        helper.submitOrders(listOf(extend), null, table)
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        val info = event.getNotifyInformation()
        // Only notices whose callback action type is 2001 are handled; other notices, and notices
        // without callback data, are ignored.
        if (info.callbackData?.actionType != 2001) return
        // The handling is posted to the UI thread because it touches views and finishes the
        // activity.
        runOnUiThread {
            hideLoading()
            // A non-zero code keeps the cart and the screen open so the order can be sent again;
            // zero clears the cart, returns RESULT_OK and closes the screen.
            if (info.code != 0) {
                showToast(info.msg)
            } else {
                RamStatic.sellingMrg.resetSelling(false, tag)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
