package cn.valririo.www.api

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.mo.ProductStock

/** The back end's stock of products. */
object StockApi {
    /** Asks the stock of the products (result: an array of [ProductStock]); the request is already queued. */
    @JvmStatic
    fun queryStockByProductUids(tag: String, productUids: List<Long>): ApiRequest<Any> {
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        params["productUids"] = productUids
        val request = ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "stockService/queryStockByProductUids"), params, Array<ProductStock>::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
