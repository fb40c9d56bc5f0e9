/*
 * Shows the cart's line groups as list rows and turns taps on each row into changes to the shared
 * RamStatic.sellingMrg.sellingData. getView recycles rows through GroupProductHolder, which lays a row out
 * either as a combo (no main product, with its items listed by the nested ComboProductAdapter) or
 * as a single product. It then stores the row position and a click type in each button's view
 * tags. The one shared mOnClickListener reads those tags back and calls sellingData to subtract,
 * add, update or remove, so row positions must match sellingData's order. bindTags builds the tag
 * chips for both row kinds.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.ProductStockChecker
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import java.io.Serializable
import java.math.BigDecimal

/**
 * from picks the row layout: when it is 4, rows show the quantity as text and a tap on it opens
 * product detail; any other value shows the editable quantity field.
 */
class ChineseFoodPopShoppingCarAdapter(val mActivity: Activity, val from: Int) :
    BaseAdapter() {

    /**
     * Shallow copy taken at construction, so later changes to sellingData's list do not show here
     * until this is replaced. Every index sent back to sellingData comes from this list, so the
     * two must keep the same order.
     */
    var groupProducts: ArrayList<GroupProduct>? = ArrayList<GroupProduct>(RamStatic.sellingMrg.sellingData.groupProducts)

    // Click types stored in the R.id.tag_type tag of the item buttons
    private val TYPE_SUBTRACT = -1
    private val TYPE_ADD = 1
    private var TYPE_DETAIL = 0

    override fun getCount(): Int {
        // A null list reads as an empty adapter rather than throwing.
        return if (groupProducts != null) groupProducts!!.size else 0
    }

    override fun getItem(position: Int): Any {
        return groupProducts!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, itemView: View?, parent: ViewGroup?): View {
        var convertView = itemView
        val holder: GroupProductHolder
        // Inflate only when there is no view to recycle; the holder rides in the view's tag so
        // reused rows skip the inflate.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(mActivity).inflate(R.layout.adapter_chinese_food_pop_shopping_car, parent, false)
            holder = GroupProductHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as GroupProductHolder
        }

        val groupProduct = groupProducts!![position]

        holder.bind(position, groupProduct)

        return convertView!!
    }

    /**
     * Looks its views up on every bind; as an inner class it reads from, mActivity and the shared
     * click listener of the adapter.
     */
    inner class GroupProductHolder(private val itemView: View) {

        fun bind(groupPosition: Int, groupProduct: GroupProduct) {

            val mainProduct = groupProduct.mainProduct
            // No main product means a combo row: show the group name and group quantity, hide the
            // single-product chips, remark and qty controls, and list the combo's items in the
            // nested list.
            if (mainProduct == null) {
                itemView.findViewById<LinearLayout>(R.id.combined_qty_ll).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.name_tv).text = groupProduct.groupName
                itemView.findViewById<EditText>(R.id.group_qty_et).setText(DecimalUtil.format(groupProduct.groupQty))
                itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.group_qty_ll).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.wait_weigh_tv).visibility = View.GONE
                itemView.findViewById<EditText>(R.id.group_qty_et).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE

                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.VISIBLE
                val comboProductAdapter = ComboProductAdapter(groupProduct.groupProducts)
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = comboProductAdapter
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.VISIBLE

                // A tap on a combo item opens ProductDetailActivity with the item's index within
                // the combo, the item itself and this row's groupPosition, passing the intent to
                // DateRangeDialog.startActivity.
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        val intent = Intent(mActivity, ProductDetailActivity::class.java)
                        intent.putExtra("position", position)
                        intent.putExtra("product", groupProduct.groupProducts[position] as Serializable)
                        intent.putExtra("groupPosition", groupPosition)
                        DateRangeDialog.openActivity(mActivity, intent)
                    }
            } else {

                // When from is 4, both quantity editors are hidden and the quantity appears as "x"
                // followed by the formatted qty.
                if (from == 4) {
                    itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.group_qty_ll).visibility = View.GONE

                    itemView.findViewById<LinearLayout>(R.id.combined_qty_ll).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.combined_qty_tv).text =
                        "x${DecimalUtil.format(mainProduct.qty)}"
                    itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.VISIBLE

                    // A product still waiting to be weighed shows the wait-weigh label in place of
                    // the group quantity field and hides the delete button.
                    if (mainProduct.isWaitWeigh == 1) {
                        itemView.findViewById<LinearLayout>(R.id.group_qty_ll).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.wait_weigh_tv).visibility = View.VISIBLE
                        itemView.findViewById<EditText>(R.id.group_qty_et).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.del_iv).visibility = View.GONE
                    }
                } else {
                    // Otherwise the editable qty field is filled; a product waiting to be weighed
                    // shows the wait label in place of qty_ll.
                    itemView.findViewById<EditText>(R.id.qty_et).setText(DecimalUtil.format(mainProduct.qty))
                    if (mainProduct.isWaitWeigh == 1) {
                        itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.group_qty_ll).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.wait_weigh_tv).visibility = View.VISIBLE
                        itemView.findViewById<EditText>(R.id.group_qty_et).visibility = View.GONE
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.group_qty_ll).visibility = View.GONE
                    }
                }

                // Clear the nested combo list so a recycled combo row does not keep its old
                // adapter.
                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = null
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.name_tv).text = mainProduct.sdkProduct.name

                val predicateLayout = itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl)
                bindTags(mainProduct, predicateLayout)

                // TextUtils.isEmpty treats null and "" alike, so the remark line is hidden for
                // both; otherwise the text is prefixed with the product_remark string.
                if (!TextUtils.isEmpty(mainProduct.remarks)) {
                    itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.VISIBLE
                    val remarks = AndroidUtil.getString(R.string.product_remark) + "${mainProduct.remarks}"
                    itemView.findViewById<TextView>(R.id.plu_remark_tv).text = remarks
                } else {
                    itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.GONE
                }
            }

            // Every row, combo or single, stores its position and click type as tags, and delete
            // shares TYPE_SUBTRACT with the minus button. The listener reads these back at tap
            // time instead of capturing bind-time values.
            itemView.findViewById<ImageView>(R.id.subtract_iv).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<ImageView>(R.id.subtract_iv).setTag(R.id.tag_type, TYPE_SUBTRACT)
            itemView.findViewById<ImageView>(R.id.del_iv).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<ImageView>(R.id.del_iv).setTag(R.id.tag_type, TYPE_SUBTRACT)
            itemView.findViewById<ImageView>(R.id.add_iv).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<ImageView>(R.id.add_iv).setTag(R.id.tag_type, TYPE_ADD)
            itemView.findViewById<LinearLayout>(R.id.combined_qty_ll).setTag(R.id.tag_position, groupPosition)
            itemView.findViewById<LinearLayout>(R.id.combined_qty_ll).setTag(R.id.tag_type, TYPE_DETAIL)
            itemView.findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(mOnClickListener)
            itemView.findViewById<ImageView>(R.id.del_iv).setOnClickListener(mOnClickListener)
            itemView.findViewById<ImageView>(R.id.add_iv).setOnClickListener(mOnClickListener)
            itemView.findViewById<LinearLayout>(R.id.combined_qty_ll).setOnClickListener(mOnClickListener)
        }
    }

    /**
     * Handles every row button. Taps are dropped when ClickGuard reports a fast repeat, while
     * ProductSpecUtil.isLocked is set, or when the view carries no position tag.
     */
    var mOnClickListener = View.OnClickListener { v ->
        if (ClickGuard.isFastClick() || ProductSpecUtil.isLocked || v.getTag(R.id.tag_position) == null) {
            return@OnClickListener
        }

        val groupPosition = v.getTag(R.id.tag_position) as Int
        if (v.getTag(R.id.tag_position) == null) {
            return@OnClickListener
        }

        val type = v.getTag(R.id.tag_type) as Int
        val groupProduct = groupProducts!![groupPosition]
        val product = groupProduct.mainProduct
        // Combo row: subtract hands the whole group to subtractGroup; add builds one more copy of
        // the combo from its items.
        if (product == null) {
            if (type == TYPE_SUBTRACT) {
                RamStatic.sellingMrg.sellingData.subtractGroup(groupPosition, true)
            } else if (type == TYPE_ADD) {
                val comboProducts = groupProduct.groupProducts
                val buyProducts = ArrayList<Product>(comboProducts.size)
                val groupBatchUid = DecimalUtil.generateUid()
                // Every item is stock-checked before anything is added, so one short item rejects
                // the whole combo and addProducts never receives a partial set.
                for (comboProduct in comboProducts) {
                    if (!RamStatic.sellingMrg.sellingData.hasEnoughStock(comboProduct.sdkProduct, comboProduct.qty)) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                        return@OnClickListener
                    }

                    // Deep copies keep the items already in the cart unchanged.
                    val newProduct = comboProduct.deepCopy()

                    val tip = newProduct.ticketItemPackage
                    if (tip != null) {
                        val packageQty = tip.qty
                        // A package quantity above one means the item holds several packages'
                        // worth, so each value is scaled to one package. For example, qty 6 and
                        // amount 30 with package qty 3 become 2.000 and 10.000 (three decimals,
                        // half-even rounding).
                        if (packageQty.compareTo(BigDecimal.ONE) > 0) {
                            // Add one package's share of the item
                            newProduct.qty = newProduct.qty.divide(packageQty, 3, BigDecimal.ROUND_HALF_EVEN)
                            newProduct.amount = newProduct.amount.divide(packageQty, 3, BigDecimal.ROUND_HALF_EVEN)

                            // The copied package is reset to a single unit priced at its
                            // sellPrice.
                            val newTip = tip.deepCopy()
                            newTip.qty = BigDecimal.ONE
                            newTip.price = tip.sellPrice
                            newProduct.ticketItemPackage = newTip
                        }
                    }

                    // The shared groupBatchUid ties all copies of this add into one batch.
                    newProduct.groupBatchUId = groupBatchUid

                    buyProducts.add(newProduct)
                }

                RamStatic.sellingMrg.sellingData.addProducts(buyProducts)
            }
        } else {
            // Single product: each tap moves the quantity by the step from
            // RamStatic.getQtyIncrement.
            val sdkProduct = product.sdkProduct
            var productQty = product.qty
            val perQty = RamStatic.getQtyIncrement(sdkProduct)

            if (type == TYPE_SUBTRACT) {
                // Subtracting never goes below zero. For example, qty 0.5 with a step of 1 gives
                // 0, which removes the line further down.
                productQty = if (productQty.compareTo(perQty) >= 0) {
                    productQty.subtract(perQty)
                } else {
                    BigDecimal.ZERO
                }
            } else if (type == TYPE_ADD) {
                // Adding is refused once the new total would reach MAX_QTY, not only when it would
                // exceed it.
                if (productQty.add(perQty).compareTo(DecimalUtil.MAX_QTY) >= 0) {
                    ManagerApp.getInstance().showToast(R.string.sale_qty_too_large)
                    return@OnClickListener
                }

                // When the local stock check fails, the decision passes to ProductStockChecker
                // with a ProductCallback bound to this row and step; mActivity must be a
                // BaseActivity or the cast throws. The toast appears only when check returns
                // false, and either way this tap leaves the quantity unchanged.
                if (!RamStatic.sellingMrg.sellingData.hasEnoughStock(sdkProduct, perQty)) {

                    val callback: ProductStockChecker.StockCallback = ProductCallback(groupPosition, perQty)

                    if (!ProductStockChecker(mActivity as BaseActivity, callback).check(product, perQty)) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                    }

                    return@OnClickListener
                }

                productQty = productQty.add(perQty)
            } else if (type == TYPE_DETAIL) {
                // Detail taps open product detail only when from is 4; afterwards they still reach
                // the save step below with the quantity unchanged.
                if (from == 4) {
                    DateRangeDialog.startQuantityInput(mActivity, product, groupPosition)
                }
            }

            // A positive result writes the new qty and updates the line in place; zero removes the
            // row from sellingData.
            if (productQty.compareTo(BigDecimal.ZERO) > 0) {
                product.qty = productQty
                RamStatic.sellingMrg.sellingData.updateProduct(product, groupPosition)
            } else {
                RamStatic.sellingMrg.sellingData.removeProduct(groupPosition)
            }
        }
    }

    /**
     * Builds chip texts from the product's attribute string, then adds one chip per product tag. A
     * tag with attributeName Extra and value 2 becomes "Extra", a space, currencySymbol and "2",
     * while value 0 shows just "Extra". predicateLayout must be non-null.
     */
    private fun bindTags(product: Product, predicateLayout: PredicateLayout?) {
        val tags = ArrayList<String>()
        val tagsStr = ProductSpecUtil.getAttributes(product.sdkProduct)

        // An empty attribute string adds nothing; otherwise each comma-separated piece becomes one
        // chip, empty pieces included.
        if (tagsStr.isNotEmpty()) {
            for (tagsStrItem in tagsStr.split(",")) {
                tags.add(tagsStrItem)
            }
        }

        if (ListUtil.isNotEmpty(product.tags)) {
            for (productTag in product.tags) {
                val attributeValue = DecimalUtil.stringToDecimal(productTag.attributeValue)
                val builder = StringBuilder(32)
                builder.append(productTag.attributeName)
                if (attributeValue.compareTo(BigDecimal.ZERO) != 0) {
                    builder.append(" ").append(AppConstants.currencySymbol).append(productTag.attributeValue)
                }
                tags.add(builder.toString())
            }
        }

        if (tags.size > 0) {
            predicateLayout!!.visibility = View.VISIBLE
            // Clear old chips first, because recycled rows keep the views added on a previous
            // bind.
            predicateLayout.removeAllViews()
            for (tag in tags) {
                val tagView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_tag, null)
                val tag_tv = tagView.findViewById<TextView>(R.id.tag_tv)
                tag_tv.text = tag
                predicateLayout.addView(tagView)
            }
        } else {
            predicateLayout!!.visibility = View.GONE
        }
    }

    /**
     * Lists a combo's items inside a group row, showing name, "x" quantity, chips and remark for
     * each. It has no click handling of its own; taps go to the listener set on the list in
     * GroupProductHolder.bind.
     */
    inner class ComboProductAdapter(private val products: List<Product>) : BaseAdapter() {

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {
            var convertView = itemView
            val holder: ProductHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(mActivity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
                holder = ProductHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ProductHolder
            }

            val product = products[position]
            holder.bind(product)

            return convertView!!
        }

        inner class ProductHolder(private val itemView: View) {

            fun bind(product: Product) {
                itemView.findViewById<TextView>(R.id.plu_name_tv).text = product.sdkProduct.name

                val qtyText = "x${DecimalUtil.format(product.qty)}"
                itemView.findViewById<TextView>(R.id.plu_num_tv).text = qtyText

                val predicateLayout = itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl)
                bindTags(product, predicateLayout)

                if (!TextUtils.isEmpty(product.remarks)) {
                    itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.VISIBLE
                    val remarks = AndroidUtil.getString(R.string.product_remark) + "${product.remarks}"
                    itemView.findViewById<TextView>(R.id.plu_remark_tv).text = remarks
                } else {
                    itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.GONE
                }
            }
        }
    }
}
