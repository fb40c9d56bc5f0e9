/*
 * Lets the user set the quantity of one dish received as the "product" extra, then returns that
 * product with its new qty. onCreate binds the layout and reads the product and its "position". It
 * then calls renderProduct to show the name, the price with unit, the current quantity and the
 * image, and attaches the keyboard fragment to qtyTv. On the keyboard's "OK" action, qtyTv's text
 * is parsed into a BigDecimal and stored in product.qty. The product and the unchanged position
 * are then returned with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.databinding.PopActivityProductQuantityAddBinding
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConstants
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ResourceUtil
import java.math.BigDecimal

/**
 * 菜品的数量添加
 *
 */
class PopProductQuantityAddActivity : ChineseFoodPopBaseActivity() {
    private lateinit var binding: PopActivityProductQuantityAddBinding
    private lateinit var product: Product
    /**
     * Defaults to -1 when no "position" extra is given; it is passed back untouched beside the
     * product.
     */
    private var position = -1
    private lateinit var keyboardFragment: NumberKeyboardFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PopActivityProductQuantityAddBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The product extra is required, because casting a missing (null) extra to the non-null
        // Product type throws.
        product = intent.getSerializableExtra("product") as Product

        position = intent.getIntExtra("position", -1)

        renderProduct()

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setStyle(1)
        keyboardFragment.setInputType(0)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.selectInput(binding.qtyTv)
        keyboardFragment.setActionListener { action ->
            when (action) {
                "OK" -> {
                    // An empty qtyTv gives a zero quantity, and that zero is written into
                    // product.qty.
                    val resultNumber = if (binding.qtyTv.length() > 0) {
                        DecimalUtil.stringToDecimal(binding.qtyTv.text.toString())
                    } else {
                        BigDecimal.ZERO
                    }

                    // The received product object's qty is changed before it is put into the
                    // result intent.
                    product.qty = resultNumber

                    val intent = Intent()
                    intent.putExtra("product", product)
                    intent.putExtra("position", position)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * 展示菜品信息
     */
    private fun renderProduct() {
        // 菜品名称
        binding.nameTv.text = product.sdkProduct.name

        // 菜品价格及单位
        val info = StringBuilder(32)
        // The currency symbol and formatted sell price come first, so a unit suffix such as "/kg"
        // can be appended at the end.
        info.append(AppConstants.currencySymbol).append(DecimalUtil.format(product.sdkProduct.sellPrice))

        // 获取菜品的基本单位
        val baseUnitName = product.sdkProduct.baseUnitName
        // An empty base unit name gives no suffix, and the gray styling below is then skipped.
        val unitName = if (baseUnitName.length > 0) {
            "/$baseUnitName"
        } else {
            ""
        }
        info.append(unitName)

        // 单位部分使用灰色显示
        val span = SpannableString(info)
        val len = span.length
        val gray2 = AndroidUtil.getColor(this, R.attr.gray03)
        val infoNum = unitName.length
        if (infoNum > 0) {
            // The span covers only the trailing unit text. For example, if info has 8 characters
            // and unitName is "/kg" (3), the span runs from 5 to 8.
            val startNum = span.length - infoNum
            span.setSpan(ForegroundColorSpan(gray2), startNum, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.NORMAL), startNum, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.priceTv.text = span

        // 菜品数量
        binding.qtyTv.text = ResourceUtil.formatQuantity(product.qty)

        // 按条码加载菜品图片
        val barcode = product.sdkProduct.barcode
        // The image is looked up by barcode, with the default product image as the fallback.
        ResourceUtil.loadProductImage(binding.imageIv, barcode, AndroidUtil.getDefaultImageResId())
    }

    companion object
}
