/*
 * Shows one sorting task handed over in the launching intent. The header shows the order source
 * label and color, the day sequence, the order number, the delivery type, the summed item quantity
 * and the remark, and a button reprints the delivery receipt after the user confirms. onCreate
 * reads the task into productOrderAndItems, fills the header, then passes the order items to
 * ProductItemAdapter, whose ItemViewHolder binds each row from local product, attribute and image
 * records. updateDeliveryType, every row bind and the print callback read productOrderAndItems, so
 * it must be set before any of them run.
 */
package cn.valririo.www.android_phone_pos.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.dialog.SortWarningDialogFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.ProductCommonAttributeDao
import cn.valririo.www.database.ProductImageDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems

import kotlinx.android.synthetic.main.activity_task_statistic_detail.*
import kotlinx.android.synthetic.main.item_job_detail_new.view.*

import java.math.BigDecimal

/**
 * 分拣统计任务详情
 */
class TaskStatisticDetailActivity : BaseActivity() {
    /**
     * Set only inside onCreate when the "task" extra casts to ProductOrderAndItems. If the extra
     * is missing or of another type, the field stays uninitialized and no header, list or print
     * listener is set up.
     */
    lateinit var productOrderAndItems: ProductOrderAndItems

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_statistic_detail)

        // Registers this screen with the application's activity list right after its layout is
        // set, before the task extra is read.
        ValririoApp.app.addActivity(this)

        // The safe cast gives null instead of throwing when the extra is absent or of another
        // type, and the let block below is then skipped.
        val task = intent.getSerializableExtra("task") as? ProductOrderAndItems
        task?.let {
            productOrderAndItems = it

            // The same drawable is attached first and colored afterwards. This works because the
            // view keeps a reference to this object, so the later setColor call still affects the
            // badge.
            val bg = GradientDrawable()
            bg.cornerRadius = AndroidUtil.dp2px(2).toFloat()
            index_tv.setBackgroundDrawable(bg)

            //设置订单来源颜色
            bg.setColor(getOrderSourceColor(it.orderSource))
            //设置外卖序号
            source_tv.text = "${getOrderSourceName(it.orderSource)}${it.daySeq}"
            order_no_tv.text = it.orderNo

            // The allocation task's remarks take precedence over the order comment. The
            // placeholder string is shown only when both are null.
            val remarks = it.allocationTask?.remarks
            var comment = remarks ?: it.comment
            if (comment == null) {
                comment = getString(R.string.null_str)
            }

            // Sums productQuantity across all order items without rounding, e.g. quantities 2 and
            // 1.5 give 3.5. An empty item list gives zero.
            var total = BigDecimal.ZERO
            it.orderItems.forEach { prd ->
                total = total.add(prd.productQuantity)
            }
            val start = AndroidUtil.getColor(R.color.pp_blue)
            val end = getString(R.string.total)
            val num = DecimalUtil.format(total)
            val remark = getString(R.string.task_remark)

            // The total is wrapped in a font tag in the blue color, while the remark text is
            // HTML-escaped so that any markup characters in it show literally.
            remark_tv.text = Html.fromHtml(
                "$end<font color='" + start + "'>" + num +
                        "</font>$remark" +
                        TextUtils.htmlEncode(comment)
            )

            updateDeliveryType()

            // The adapter keeps the list reference it is given and does not copy it.
            product_ls.adapter = ProductItemAdapter(it.orderItems)

            re_print_btn.setOnClickListener {
                SortWarningDialogFragment.newInstanceWithMessage(getString(R.string.confirm_print_delivery_receipt)).apply {
                    show(this@TaskStatisticDetailActivity)
                    setOkText(this@TaskStatisticDetailActivity.getString(R.string.print))
                    setDialogListener(object : BaseDialogFragment.DialogListener {
                        override fun onConfirm(args: Intent?) {
                            // Prints from the activity field rather than the let parameter. Both
                            // refer to the same task object.
                            TakeOutOrderHelper.printDeliveryReceipt(productOrderAndItems)
                            this@TaskStatisticDetailActivity.showToast(
                                this@TaskStatisticDetailActivity.getString(R.string.has_send_print_cmd)
                            )
                        }

                        // Cancelling or dismissing the dialog does nothing, so only confirmation
                        // sends the print command and shows the toast.
                        override fun onCancel() {

                        }

                        override fun onDismiss() {

                        }
                    })
                }
            }
        }
    }

    /**
     * A deliveryType of 1 or 2 picks one of two fixed labels. Any other value falls through to a
     * check of deliveryTime first, then reservationTime.
     */
    private fun updateDeliveryType() {
        when (productOrderAndItems.deliveryType) {
            1 -> {
                delivery_type_tv.setText(R.string.delivery_self)
            }
            2 -> {
                delivery_type_tv.setText(R.string.appointment_pickup_self)
            }
            else -> {
                if (productOrderAndItems.deliveryTime != null) {
                    delivery_type_tv.text = AndroidUtil.getString(R.string.takeout_order_delivery)
                } else {
                    if (productOrderAndItems.reservationTime != null) {
                        delivery_type_tv.text =
                            AndroidUtil.getString(R.string.takeout_reversation_in_store)
                    } else {
                        delivery_type_tv.text =
                            AndroidUtil.getString(R.string.takeout_order_delivery)
                    }
                }
            }
        }
    }

    /**
     * Any source code not listed here, including an empty string, gets the default source label.
     */
    private fun getOrderSourceName(orderSource: String): String {
        when (orderSource) {
            "ELEME_WAIMAI" -> {
                return AndroidUtil.getString(R.string.order_source_ele)
            }
            "MEITUAN_WAIMAI" -> {
                return AndroidUtil.getString(R.string.order_source_meituan)
            }
            "BAIDU_WAIMAI" -> {
                return AndroidUtil.getString(R.string.order_source_baidu)
            }
            "ELEBE_WAIMAI" -> {
                return AndroidUtil.getString(R.string.order_source_eleBe)
            }
            else -> {
                return AndroidUtil.getString(R.string.order_source_ziying)
            }
        }
    }

    /**
     * Only two of the source codes have their own color. Every other source, including those with
     * their own label above, uses the default color.
     */
    private fun getOrderSourceColor(orderSource: String): Int {
        when (orderSource) {
            "MEITUAN_WAIMAI" -> {
                return AndroidUtil.getColor(R.color.text_color_meituan)
            }
            "ELEME_WAIMAI" -> {
                return AndroidUtil.getColor(R.color.bg_eleme)
            }
            else -> {
                return AndroidUtil.getColor(R.color.text_color_ziying)
            }
        }
    }

    /**
     * 自营(ZIYING)
     * 商品的称重退款标识
     * IsWeighRefund 称重退款标识：1可退
     */
    fun isWeighRefundable(orderSource: String?, sdkProduct: SdkProduct): Boolean {
        // Returns true only when the order source is null or contains "ZIYING", and the product's
        // first common attribute record has isWeighRefund equal to 1. Every other case returns
        // false.
        var ret = false
        // With a null orderSource the safe call yields null, which is not false, so a null source
        // is treated like a source containing "ZIYING".
        if (orderSource?.contains("ZIYING") != false) {
            val list = ProductCommonAttributeDao.getInstance()
                .query("productUid=?", arrayOf("" + sdkProduct.uid))

            // Only the first matching record is consulted when several attribute rows share the
            // product uid.
            if (list.isNotEmpty()) {
                val productCommonAttribute = list[0]
                if (productCommonAttribute.isWeighRefund != null) {
                    val isWeighRefund = productCommonAttribute.isWeighRefund
                    if (isWeighRefund != null && isWeighRefund.toLong() == 1L) {
                        ret = true
                    }
                }
            }
        }
        return ret
    }

    /**
     * ListView adapter that uses each row's position as its item id and recycles row views through
     * the ItemViewHolder stored in the view tag.
     */
    inner class ProductItemAdapter(selectedOrderItems: List<Item>) : BaseAdapter() {
        private val items = selectedOrderItems

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled view reuses its holder from the tag. A freshly inflated view gets a new
         * holder, which is stored back on the view.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            val convertView = view
                ?: layoutInflater.inflate(R.layout.item_job_detail_new, parent, false)

            var holder = convertView.tag as? ItemViewHolder
            if (holder == null) {
                holder = ItemViewHolder(convertView)
            }
            convertView.tag = holder

            val item = items[position]
            // Rebinding is skipped when the holder already shows an equal item. This avoids
            // repeating the database lookups when the same row is redrawn, but it assumes the
            // item's contents have not changed in the meantime.
            if (holder.boundItem != item) {
                holder.bind(item)
            }

            return convertView
        }
    }


    inner class ItemViewHolder(
        private val itemView: View
    ) {
        /**
         * Records the last item passed to bind so that getView can detect repeated bindings.
         */
        var boundItem: Item? = null
            private set

        fun bind(productItem: Item) {
            boundItem = productItem

            // The cover image is looked up by barcode only, not by product uid.
            loadCoverImage(productItem.productBarcode)

            // Both the order source and state sections are always hidden on this screen.
            itemView.order_source_ll.visibility = View.GONE

            itemView.state_ll.visibility = View.GONE

            itemView.stock_position_tv.text =
                getString(R.string.stock_position, productItem.taskItem?.stockPosition ?: getString(R.string.null_str))

            itemView.name_tv.text = productItem.productName

            // If the product is not found locally, the plain item name stays, no unit suffix is
            // added to the price, the weigh refund label is hidden and stock and production date
            // show the placeholder.
            val sdkProduct = ProductManager.getInstance().queryProductByUid(productItem.productUid)
            var baseUnitName = ""
            sdkProduct?.let {
                //商品规格
                val productSpec = ProductSpecUtil.getSpecText(it)

                val stringBuilder = StringBuilder(it.name)
                if (!TextUtils.isEmpty(productSpec)) {
                    stringBuilder.append("-")
                    stringBuilder.append(productSpec)
                }
                itemView.name_tv.text = stringBuilder.toString()
                //商品单位
                baseUnitName = it.baseUnitName
            }

            //设置是否可退
            itemView.weight_refund_tv.visibility = if (sdkProduct != null && isWeighRefundable(
                    productOrderAndItems.orderSource,
                    sdkProduct
                )
            ) View.VISIBLE else View.INVISIBLE
            // The price depends on the order source as well as the item, through the shared
            // takeout helper.
            val price =
                TakeOutOrderHelper.getProductPrice(productOrderAndItems.orderSource, productItem)

            itemView.price_tv.text =
                "${AppConstants.currencySymbol}${DecimalUtil.format(price)}" +
                        (if (baseUnitName.isNotEmpty()) "/$baseUnitName" else "")

            // The waiting quantity is the ordered quantity minus the refunded quantity, e.g. 5
            // ordered and 2 refunded shows 3 waiting to sort.
            val watingQty = productItem.productQuantity.subtract(productItem.taskItem.refundQuantity)
            val alocation = productItem.taskItem.allocationQuantity

            itemView.qty_tv.text = getString(R.string.wait_sort_qty, DecimalUtil.format(watingQty))

            itemView.check_qty_tv.text = getString(R.string.sorted_qty, DecimalUtil.format(alocation))

            itemView.stock_tv.text = getString(R.string.stock_str, sdkProduct?.stock?.let { DecimalUtil.format(it) } ?: getString(R.string.null_str))

            // The refund hint appears only when errorQuantity is negative. It shows the absolute
            // errorAmount, so an amount of -1.20 is shown as the currency symbol followed by 1.20.
            if (productItem.taskItem?.errorQuantity != null && productItem.taskItem.errorQuantity!!.signum() < 0) {
                itemView.product_weight_refund_tv.visibility = View.VISIBLE

                val amountStr =
                    AppConstants.currencySymbol + DecimalUtil.format(productItem.taskItem.errorAmount.abs())
                itemView.product_weight_refund_tv.text = getString(R.string.refund_hint2, amountStr)
            } else {
                itemView.product_weight_refund_tv.visibility = View.GONE
            }

            //商品属性
            val stringBuilder = StringBuilder(getString(R.string.sort_attr))
            // A null or empty attribute list shows the placeholder after the label. Otherwise the
            // attribute names are joined with "、".
            val productItems = productItem.attributes


            if (productItems == null || productItems.isEmpty()) {
                stringBuilder.append(getString(R.string.null_str))
            } else {
                for (pi in productItem.attributes) {
                    stringBuilder.append(pi.attributeName).append("、")
                }
                // For attributes A and B the builder holds "A、B、" and becomes "A、B". This is safe
                // here because the loop always appends at least one separator.
                stringBuilder.deleteCharAt(stringBuilder.length - 1)// 删掉最后一个多的 '、'
            }
            itemView.attrs_tv.text = stringBuilder

            //商品生产日期
            val production =
                if (sdkProduct?.productionDate.isNullOrEmpty()) getString(R.string.null_str)
                else sdkProduct?.productionDate

            // Null and empty production dates both fall back to the placeholder text.
            itemView.production_tv.text = getString(R.string.sort_product_production, production)
        }

        /**
         * Among cover images with the given barcode, the last one with a non-empty path wins. Its
         * path is rewritten to the full form before it is used.
         */
        private fun loadCoverImage(barcode: String?) {
            val productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(barcode, "1"))
            var image: SdkProductImage? = null
            // The path of each matching image with a non-empty path is rewritten in place, not
            // just the one that ends up selected.
            if (productImages.size > 0) {
                // 取最后一张有路径的封面图
                for (pimage in productImages) {
                    if (pimage.path.isNullOrEmpty()) continue

                    pimage.setPath(ImagePathUtil.getFullPath(pimage.path))
                    image = pimage
                }
            }

            // The view tag holds the path currently shown. The image URL is reset only when the
            // path changes, which avoids reloading the same picture when a row is rebound.
            val currentImagePath = itemView.img.tag as? String
            itemView.img.setDefaultImageResId(AndroidUtil.getDefaultImageResId())
            itemView.img.setErrorImageResId(AndroidUtil.getDefaultImageResId())
            // Without a usable path the image is cleared and the tag is reset to null, so the next
            // real path will load again.
            if (StringUtils.isNullOrEmpty(image?.getPath())) {
                itemView.img.setImageUrl(null, ManagerApp.getImageLoader())
                itemView.img.tag = null
            } else if (StringUtils.isNullOrEmpty(currentImagePath) || currentImagePath != image?.getPath()) {
                val imgUrl = ApiUrls.getImageBaseUrl() + image?.getPath()
                itemView.img.setImageUrl(imgUrl, ManagerApp.getImageLoader())
                itemView.img.tag = image?.getPath()
            }
        }
    }

    companion object
}
