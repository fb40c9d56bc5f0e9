/*
 * Shows a popup list of web-order items passed in under "productItems" and returns the one the
 * user taps. ProductListAdapter feeds the ListView, reusing row views and ProductViewHolder
 * instances. Each holder fills its row from the item together with the locally stored product,
 * cover image and common attributes. Tapping a row sets RESULT_OK with that Item under
 * "productItem", while the close icon sets RESULT_CANCELED, and both finish the popup. Views are
 * looked up through findViewCached, which keeps each found view by id for the life of the
 * activity.
 */
package cn.valririo.www.android_phone_pos.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutOrderHelper
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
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
import com.android.volley.toolbox.NetworkImageView
import java.io.Serializable

class PopProductSelectActivity : PopBaseActivity() {

    private lateinit var productItems: ArrayList<Item>

    /**
     * Views found by id, filled lazily by findViewCached; a lookup that returns null is stored as
     * null and retried on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pop_product_select)
        initPopWindow()

        // The caller must put an ArrayList of Item under this key; a missing extra makes this cast
        // throw.
        productItems = intent.getSerializableExtra("productItems") as ArrayList<Item>

        (findViewCached(R.id.product_ls) as ListView).apply {
            adapter = ProductListAdapter(productItems)
        }

        (findViewCached(R.id.product_ls) as ListView).setOnItemClickListener { adapterView, view, i, l ->

            val intent = Intent()
            intent.putExtra("productItem", productItems[i] as Serializable)
            setResult(Activity.RESULT_OK, intent)

            finish()
        }


        (findViewCached(R.id.close_iv) as ImageView).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

    }

    inner class ProductListAdapter(private val productItems: List<Item>) : BaseAdapter() {

        override fun getCount(): Int = productItems.size

        override fun getItem(position: Int): Any = productItems[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, cv: View?, parent: ViewGroup): View {
            var convertView = cv
            // Rows are recycled: a view is inflated only when the ListView has none to reuse, and
            // its holder lives in the view's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_product_select, parent, false)!!
            }
            var holder = convertView?.tag as? ProductViewHolder
            if (holder == null) {
                holder = ProductViewHolder(convertView)
            }
            convertView.tag = holder

            val item = productItems[position]
            // Rebinding is skipped when the recycled holder already shows an equal item, which
            // avoids repeating the database queries in bindItem.
            if (holder.getCurrentItem() != item) {
                holder.bindItem(item)
            }
            return convertView
        }
    }

    inner class ProductViewHolder(private val itemView: View) {

        private var currentItem: Item? = null

        fun getCurrentItem(): Item? = currentItem

        @SuppressLint("SetTextI18n")
        fun bindItem(productItem: Item) {

            currentItem = productItem

            // The order's own name is shown first and is replaced below when the product is found
            // locally.
            itemView.findViewById<TextView>(R.id.name_tv).text = productItem.productName

            // 商品层面次要信息补充
            val product = ProductManager.getInstance().queryProductByUid(productItem.productUid)
            val unit: String
            if (product != null) {
                val spec = ProductSpecUtil.getSpecText(product)
                // For example, name "Apple" with spec "1kg" becomes "Apple-1kg"; an empty spec
                // leaves the name alone.
                val nameBuilder = StringBuilder(product.name)
                if (!TextUtils.isEmpty(spec)) {
                    nameBuilder.append("-").append(spec)
                }
                itemView.findViewById<TextView>(R.id.name_tv).text = nameBuilder.toString()
                unit = product.baseUnitName
            } else {
                unit = ""
            }

            loadCoverImage(productItem.productBarcode)

            // The badge needs both a local product and a true isWeighRefundProduct; INVISIBLE
            // keeps its space in the row layout.
            itemView.findViewById<TextView>(R.id.weight_refund_tv).visibility = if (product != null && isWeighRefundProduct(product, productItem.orderSource)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            val sellPrice = TakeOutOrderHelper.getProductPrice(productItem.orderSource, productItem)
            // A base unit of "kg" appends "/kg" after the formatted price; with no local product
            // the unit is empty and nothing is appended.
            itemView.findViewById<TextView>(R.id.price_tv).text = getString(R.string.wholesale_sellprice) + AppConstants.currencySymbol + DecimalUtil.format(sellPrice) + if (unit.isNotEmpty()) "/$unit" else ""

            val refundQty = productItem.taskItem.refundQuantity
            // The refund part is added only when refundQuantity is above zero, so zero shows just
            // the ordered quantity.
            itemView.findViewById<TextView>(R.id.qty_tv).text = getString(R.string.qty) + "：" + DecimalUtil.format(productItem.productQuantity) + if (refundQty.signum() > 0) {
                getString(R.string.sort_refund) + DecimalUtil.format(refundQty)
            } else ""

            itemView.findViewById<TextView>(R.id.stock_position_tv).text = getString(R.string.stock_position, productItem.taskItem?.stockPosition ?: getString(R.string.null_str))
        }

        /**
         * Loads the cover for barcode s from the local image table into the row's
         * NetworkImageView, using the view's tag to remember which path it currently shows.
         */
        private fun loadCoverImage(s: String) {
            val list = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(s, "1"))

            var productImg: SdkProductImage? = null
            if (list.isNotEmpty()) {
                // There is no break, so the last cover row with a non-empty path wins, and each
                // such row's path is rewritten to its full form in place.
                for (item in list) {
                    if (!item.path.isNullOrEmpty()) {
                        // 处理路径
                        item.path = ImagePathUtil.getFullPath(item.path)
                        productImg = item
                    }
                }
            }

            val imgNetworkView = itemView.findViewById<NetworkImageView>(R.id.img)
            val orignalUrl = imgNetworkView.tag as? String

            itemView.findViewById<NetworkImageView>(R.id.img).setDefaultImageResId(AndroidUtil.getDefaultImageResId())
            itemView.findViewById<NetworkImageView>(R.id.img).setErrorImageResId(AndroidUtil.getDefaultImageResId())

            // With no usable cover the view is cleared, so a recycled row does not keep the
            // previous product's picture.
            if (StringUtils.isNullOrEmpty(productImg?.path)) {
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(null, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = null
            } else {
                if (!StringUtils.isNullOrEmpty(orignalUrl) && orignalUrl==productImg!!.path){
                    //图片没有变化
                    return
                }

                val url = ApiUrls.getImageBaseUrl() + productImg!!.path
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(url, ManagerApp.getImageLoader())
                // The tag holds the path rather than the full URL, so it can be compared with the
                // path from the next lookup.
                itemView.findViewById<NetworkImageView>(R.id.img).tag = productImg!!.path
            }
        }
    }

    /**
     * Returns true only when the order source is null or contains "ZIYING" and the first
     * common-attribute row for the product has isWeighRefund equal to 1; any other source returns
     * false without querying.
     */
    fun isWeighRefundProduct(sdkProduct: SdkProduct, orderSource: String?): Boolean {
        if (orderSource == null || orderSource.contains("ZIYING")) {
            val attributes = ProductCommonAttributeDao.getInstance().query("productUid=?", arrayOf(sdkProduct.uid.toString() + ""))
            if (attributes.isNotEmpty()) {
                val attribute = attributes[0]
                if (attribute.isWeighRefund != null) {
                    val weighRefund = attribute.isWeighRefund
                    if (weighRefund != null && weighRefund == 1) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Looks up a view once per id and returns the cached instance afterwards; it relies on
     * setContentView having run first.
     */
    fun findViewCached(i: Int):View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        if (view==null){
            view = findViewById(i)
            viewCache!![i] = view
        }
        return view
    }
}
