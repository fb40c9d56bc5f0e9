/*
 * Sends the barcode, trimmed name and price with the common parameters to
 * productService/addProduct. On success it saves the returned product locally and returns
 * RESULT_OK. A refused request shows the server's messages and a network failure shows api_error;
 * in both cases the page stays open.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.ProductManager
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct

/** A new product of a barcode (extra barcode) with its name and price, added on the back end and to the catalogue. */
class PopProductAddActivity : PopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_product_add)
        val barcode = intent.getStringExtra("barcode")
        findViewById<TextView>(R.id.barcode_tv).text = barcode
        findViewById<TextView>(R.id.ok_tv).setOnClickListener {
            // This copies the common parameters, so the keys added below do not change the shared
            // map.
            val params = HashMap<String, Any>(ApiUrls.commonParams)
            // A missing barcode extra is sent as an empty string.
            params["barcode"] = barcode ?: ""
            params["name"] = findViewById<EditText>(R.id.name_et).text.toString().trim()
            // An empty or unparsable price is sent as zero.
            params["sellPrice"] = DecimalUtil.toBigDecimal(findViewById<EditText>(R.id.price_et).text.toString()) ?: java.math.BigDecimal.ZERO
            val request = ApiRequest<SdkProduct>(ApiUrls.buildUrl(ApiUrls.baseUrl, "productService/addProduct"), params, SdkProduct::class.java, null)
            request.setResponseListener { data ->
                if (data.isSuccess) {
                    // The product is stored locally before RESULT_OK, so the caller can find it by
                    // barcode on return.
                    ProductManager.getInstance().saveProducts(arrayOf(data.result as SdkProduct))
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(data.allErrorMessage)
                }
            }.setErrorListener { showToast(R.string.api_error) }
            ManagerApp.getRequestQueue().add(request)
        }
    }
}
