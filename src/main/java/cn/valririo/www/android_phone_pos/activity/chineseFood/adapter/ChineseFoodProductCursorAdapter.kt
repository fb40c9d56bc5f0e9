/*
 * Binds database cursor rows to food-item tiles that show a name, a cover image, a price or price
 * range with its unit, an out-of-stock marker and the quantity already in the current order.
 * bindView turns each row into a Product. For multi-spec items it swaps in the sibling marked by
 * attribute7 and sums stock across all siblings. Holder remembers the last SdkProduct it bound, so
 * name, image and stock marker are redrawn only when a recycled view shows a different product.
 * Price and order quantity are redrawn on every bind because they read the shared order state in
 * RamStatic.sellingMrg.sellingData. Taps are forwarded to the optional ProductActionListener.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.valririo.www.android_phone_pos.webOrderSorting.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.main.ProductActionListener
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CateDao
import cn.valririo.www.database.ProductManager
import cn.valririo.www.database.SdkProductTagMatcher
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtils
import cn.valririo.www.view.RoundAngleImageView2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.garsafen.model.CountModel

import java.math.BigDecimal

/**
 * 菜品列表适配器（CursorAdapter）
 * 绑定元素 ViewIds.img / name_tv / out_of_store_iv / price_tv / cnt_tv / wait_weigh_tv / del_ll / root_ll
 */
class ChineseFoodProductCursorAdapter(
    private val mContext: Context,
    mCursor: Cursor,
    private val productActionListener: ProductActionListener?
) : CursorAdapter(mContext, mCursor, false) {

    /**
     * Exposes the constructor context so the photo-count click handler can open its dialog with
     * it.
     */
    val adapterContext: Context
        get() = mContext

    private val productManager: ProductManager
    /**
     * Colour of the gray03 theme attribute, used for the unit suffix of the price text.
     */
    private val grayColor: Int

    /**
     * While false, a display barcode ending in "-" also matches order lines by barcode prefix or
     * by equal attribute5.
     */
    private var isBarcodeSuffixMatchDisabled: Boolean = false

    init {
        productManager = ProductManager.getInstance()
        // The context is cast to Activity here, so constructing the adapter with any other Context
        // throws ClassCastException.
        this.grayColor = AndroidUtil.getColor(mContext as Activity, R.attr.gray03)
    }

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val v = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_chinese_food_product, parent, false)
        // The Holder is stored as the view tag because bindView reads it back from there on every
        // bind.
        v.tag = Holder(v)
        return v
    }

    override fun bindView(view: View, context: Context?, cursor: Cursor?) {
        var product = productManager.toProduct(cursor)
        var productStock = BigDecimal.ZERO

        // attribute5 is read only for multi-spec products; for all others it stays empty and the
        // sibling lookup below is skipped.
        var _attribute5: String? = ""
        if (product.isHasMore) {
            _attribute5 = product.sdkProduct.attribute5
        }

        if (product.isHasMore && !TextUtils.isEmpty(_attribute5)) {
            // Loads every product sharing this attribute5, which is the whole spec group including
            // the cursor row itself.
            val _pros = productManager.queryProducts("attribute5=?", arrayOf(_attribute5))
            if (_pros.size > 0) {
                for (_pro in _pros) {
                    // The sibling with attribute7 "1" becomes the displayed product, and the last
                    // such sibling wins if there are several. It keeps the cursor row's price
                    // range and barcode so the tile still describes the whole group. Stock is
                    // summed over every sibling whatever its attribute7: stocks 2, 0 and 3 give 5.
                    if ("1" == _pro.attribute7) {
                        val _product = Product(_pro, BigDecimal.ONE)
                        _product.showMinPrice = product.showMinPrice
                        _product.showMaxPrice = product.showMaxPrice
                        _product.showBarcode = product.showBarcode
                        _product.isHasMore = true
                        product = _product
                    }
                    productStock = productStock.add(_pro.stock)
                }
            }
        }

        val sdkProduct = product.sdkProduct
        val holder = view.tag as Holder
        // This relies on SdkProduct equality, so a view that is rebound to the same product skips
        // the database-free but costly text, image and stock work.
        if (holder.sdkProduct == null || holder.sdkProduct != sdkProduct) {
            holder.bind(product, productStock)
        }

        // This always runs, because the order can change while the cursor row stays the same.
        bindPriceAndCount(view, product)

        // photo_count_tv（商品带计数标签时展示）
        bindPhotoCount(view, product)
    }

    /**
     * Shows the photo-count label only when a global count tag exists and this product matches it.
     * Otherwise the label is hidden so a recycled view never keeps it.
     */
    private fun bindPhotoCount(view: View, product: Product) {
        val countSdkProductTag = RamStatic.countSdkProductTag
        if (countSdkProductTag != null && product.sdkProduct != null && SdkProductTagMatcher.getInstance()
                .isMatch(product.sdkProduct.uid, countSdkProductTag.uid)
        ) {
            view.findViewById<TextView>(ViewIds.photo_count_tv).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.photo_count_tv)
                .setOnClickListener(View.OnClickListener {
                    // ClickGuard drops rapid repeated taps so only one dialog opens.
                    if (ClickGuard.isFastClick()) {
                        return@OnClickListener
                    }
                    DateRangeDialog.show(adapterContext, product, CountModel.Companion.getInstance())
                })

        } else {
            view.findViewById<TextView>(ViewIds.photo_count_tv).visibility = View.GONE
        }
    }

    private fun bindPriceAndCount(view: View, product: Product) {
        val priceStringBuilder = StringBuilder(32)

        var showMinPrice = product.showMinPrice
        val showMaxPrice = product.showMaxPrice
        // Different bounds give a range such as 12~18, with the currency symbol before each
        // number. Equal bounds fall through to a single price.
        if (showMinPrice.compareTo(showMaxPrice) != 0) {
            priceStringBuilder.append(AppConstants.currencySymbol)
                .append(DecimalUtil.format(showMinPrice))
                .append("~")
                .append(AppConstants.currencySymbol)
                .append(DecimalUtil.format(showMaxPrice))
        } else {
            // For a product flagged isCurrentProduct, the sell price is re-read by uid. The !!
            // throws if ProductManager has no product with that uid.
            if (product.sdkProduct.isCurrentProduct) {
                val _product = ProductManager.getInstance().queryProductByUid(product.sdkProduct.getUid())
                showMinPrice = _product!!.sellPrice
            }

            priceStringBuilder.append(AppConstants.currencySymbol)
                .append(DecimalUtil.format(showMinPrice))
        }

        val unit = product.sdkProduct.baseUnitName
        // An empty base unit gives no suffix, so no spans are applied.
        val end = if (unit.isNotEmpty()) "/$unit" else ""
        priceStringBuilder.append(end)
        val priceStr = SpannableString(priceStringBuilder)
        val length = priceStr.length
        if (end.isNotEmpty()) {
            // The suffix occupies the last end.length characters. For the text ¥12/kg (length 6)
            // with the end /kg, the span runs from 3 to 6 and turns gray and non-bold.
            val from = priceStr.length - end.length
            val to = length
            priceStr.setSpan(
                ForegroundColorSpan(grayColor),
                from,
                to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            priceStr.setSpan(
                StyleSpan(Typeface.NORMAL),
                from,
                to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        view.findViewById<TextView>(ViewIds.price_tv).setText(priceStr)


        // Running total of every order line that counts as this product under the barcode rules
        // below.
        var shoppedProductQty = BigDecimal.ZERO

        var isWaitWeigh: Boolean? = null // 是否是等待称重商品

        // A line matches on an exact barcode. Failing that, when the display barcode ends in "-",
        // a line matches if its barcode starts with that text or its attribute5 equals the
        // product's. Otherwise a multi-spec product matches a line whose attribute5 equals the
        // display barcode. For example, a display barcode A01- counts a line with barcode A01-2.
        for (shoppedProductItem in RamStatic.sellingMrg.sellingData.groupProducts) {
            // Order lines without a main product cannot be compared and are skipped.
            val shoppedProduct = shoppedProductItem.mainProduct ?: continue
            val barcode = product.showBarcode
            val productBarcode = shoppedProduct.sdkProduct.barcode
            if (productBarcode == barcode) {
                shoppedProductQty = shoppedProductQty.add(shoppedProduct.qty)
            } else {
                if (barcode.endsWith("-") && !isBarcodeSuffixMatchDisabled) {
                    if (productBarcode.startsWith(barcode) || shoppedProduct.isAttr5Equals(product)) {
                        shoppedProductQty = shoppedProductQty.add(shoppedProduct.qty)
                    }
                } else if (product.isHasMore && barcode == shoppedProduct.sdkProduct.attribute5) {
                    shoppedProductQty = shoppedProductQty.add(shoppedProduct.qty)
                }
            }

            // Set only once, from the line at which the running total first becomes positive.
            // Later lines never change the weigh label.
            if (shoppedProductQty.compareTo(BigDecimal.ZERO) > 0 && isWaitWeigh == null) {
                isWaitWeigh = shoppedProduct.isWaitWeigh == 1
            }
        }

        // The background is reset on every bind, regardless of quantity.
        view.findViewById<ConstraintLayout>(ViewIds.root_ll)
            .setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.main_product_item_bg))

        // With a positive quantity, either the count or the waiting-for-weight label is shown,
        // never both.
        if (shoppedProductQty.compareTo(BigDecimal.ZERO) > 0) {
            view.findViewById<TextView>(ViewIds.cnt_tv).text =
                DecimalUtil.format(shoppedProductQty)
            if (isWaitWeigh == true) {
                view.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.GONE
            } else {
                view.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.GONE
                view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.VISIBLE
            }
            view.findViewById<TextView>(ViewIds.cnt_tv).setOnClickListener {
                productActionListener?.onQtyClick(product.sdkProduct.uid)
            }
            // A quantity above one shows the decrease icon, so 1.5 shows decrease. Exactly one
            // shows the delete icon, since one more tap removes the item.
            if (shoppedProductQty.compareTo(BigDecimal.ONE) > 0) {
                view.findViewById<ImageView>(ViewIds.del_iv)
                    .setImageResource(R.drawable.ic_quantity_cut)
            } else {
                view.findViewById<ImageView>(ViewIds.del_iv)
                    .setImageResource(R.drawable.ic_quantity_del)
            }
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(ViewIds.del_ll).setOnClickListener {
                productActionListener?.onDelClick(product.sdkProduct.uid)
            }
        } else {
            // All quantity controls are hidden at zero so a recycled view shows no leftover count.
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.GONE
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.GONE
        }
    }

    inner class Holder(private val itemView: View) {
        /**
         * The product last drawn into this view. bindView compares against it to decide whether to
         * rebind.
         */
        var sdkProduct: SdkProduct? = null
            private set

        fun bind(product: Product, allStock: BigDecimal) {
            itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
            bindImage(product.sdkProduct)
            // Checks whether one unit of this product can be sold. Only on failure do sibling
            // stock, the stock option and the category sale state decide the marker.
            if (!RamStatic.sellingMrg.sellingData.hasEnoughStock(product.sdkProduct, BigDecimal.ONE)) {
                // 检查之前菜品们是否有库存
                if (allStock.compareTo(BigDecimal.ZERO) > 0) {
                    // Positive combined sibling stock keeps the marker hidden even when this spec
                    // alone cannot sell one.
                    itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility =
                        View.INVISIBLE
                } else {

                    val sdkUserOption = RamStatic.sdkUserOption
                    if (sdkUserOption != null) {
                        // A non-zero stockBelowZero option shows the marker. A zero option or a
                        // missing option hides it.
                        if (sdkUserOption.stockBelowZero != 0) {
                            itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility =
                                View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility =
                                View.INVISIBLE
                        }
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility =
                            View.INVISIBLE
                    }

                    // A category row for this product uid with sellState "1" forces the marker
                    // visible, whatever the option above decided.
                    val cates = CateDao.getInstance()
                        .queryCates("productUid=? AND sellState=?", arrayOf("" + product.sdkProduct!!.uid, "1"))
                    if (cates.size > 0) {
                        itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility =
                            View.VISIBLE
                    }
                }
            } else {
                itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.INVISIBLE
            }

            // The promotion-pass click handler is attached only when promotionPassProductUid is
            // non-zero, and taken off a recycled tile otherwise.
            if (product.promotionPassProductUid != 0L) {
                itemView.setOnClickListener(View.OnClickListener {
                    productActionListener?.onPromotionPassClick(
                        product.sdkProduct.getUid(), null, null
                    )
                })
            } else {
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }

            // Recorded last, so a failure earlier in bind leaves the holder marked as unbound and
            // the next bind retries.
            sdkProduct = product.sdkProduct
        }

        private fun bindImage(sdkProduct: SdkProduct) {
            val cover: SdkProductImage? = sdkProduct.cover

            // The image view's tag holds the last loaded cover path. It is used to avoid reloading
            // the same image into a recycled view.
            val oldTag = itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag as String?

            itemView.findViewById<RoundAngleImageView2>(ViewIds.img)
                .setDefaultImageResId(AndroidUtil.getDefaultImageResId())
            itemView.findViewById<RoundAngleImageView2>(ViewIds.img)
                .setErrorImageResId(AndroidUtil.getDefaultImageResId())
            itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setOnClickListener {
                if (ClickGuard.isFastClick()) {
                    return@setOnClickListener
                }
                productActionListener?.onImageClick(sdkProduct.uid)
            }
            val path = cover?.path
            // A missing cover path clears both the image and the tag, so the next product with a
            // cover always loads.
            if (StringUtils.isNullOrEmpty(path)) {
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img)
                    .setImageUrl(null, ManagerApp.getImageLoader())
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag = null
            } else {
                // The image is requested, using the image base URL plus the path, only when the
                // path differs from the one already shown.
                if (StringUtils.isNullOrEmpty(oldTag) || oldTag != path) {
                    itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setImageUrl(ApiUrls.getImageBaseUrl() + path!!, ManagerApp.getImageLoader())
                    itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag = path
                }
            }
        }
    }
}
