package cn.valririo.www.api

import cn.leapad.valririo.sync.entity.SyncStockTakingItem
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.ProductStockTable
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.vo.SdkProduct

/**
 * The back end's stock of products. The paged calls below post their answer (an [ApiRespondData]
 * tagged with the caller's tag and the call's name) on the bus.
 */
object StockApi {
    /** When the stock pages were last pulled, in ms. */
    @JvmField
    var lastSyncTime = 0L

    /** Products asked for since the sync was reset. */
    private val requestedUids = HashSet<Long>()

    /** Starts the product sync afresh: every product may be asked for again. */
    @JvmStatic
    fun resetSync() {
        requestedUids.clear()
    }

    /** Drops the product requests still queued. */
    @JvmStatic
    fun stopSync() {
        ManagerApp.getRequestQueue().cancelAll { (it.tag as? String)?.endsWith("queryProductsByUids") == true }
    }

    /** A page of 1000 stocks after lastId, tagged tag + "update-stock". */
    @JvmStatic
    fun requestProductStocks(tag: String, lastId: Int) {
        post(tag + "update-stock", "stockService/queryProductStocks", mapOf("lastId" to lastId, "pageSize" to 1000), Array<ProductStock>::class.java)
    }

    /** Asks for the products with a stock that the catalogue lacks and were not asked for yet; false when there are none. */
    @JvmStatic
    fun queryPendingProducts(tag: String): Boolean {
        val uids = ProductStockTable.getInstance().queryMissingProductUids().filter { requestedUids.add(it) }
        if (uids.isEmpty()) return false
        post(tag + "queryProductsByUids", "productService/queryProductsByUids", mapOf("productUids" to uids), Array<SdkProduct>::class.java)
        return true
    }

    /** A page of a committed plan's counted items. */
    @JvmStatic
    fun summaryTakingDataAsTakingItems(tag: String, planUid: Long, offset: Int, size: Int) {
        post(tag + "summaryTakingDataAsTakingItems", "stockTakingService/summaryTakingDataAsTakingItems",
            mapOf("planUid" to planUid, "offset" to offset, "size" to size), Array<SyncStockTakingItem>::class.java)
    }

    /** A page of the products created after the plan. */
    @JvmStatic
    fun queryProductAddAfterPlanCreate(tag: String, planUid: Long, offset: Int, size: Int) {
        post(tag + "queryProductAddAfterPlanCreate", "stockTakingService/queryProductAddAfterPlanCreate",
            mapOf("planUid" to planUid, "offset" to offset, "size" to size), Array<SdkProduct>::class.java)
    }

    private fun post(tag: String, path: String, params: Map<String, Any>, resultClass: Class<*>) {
        val all = HashMap<String, Any>(ApiUrls.commonParams)
        all.putAll(params)
        val request = ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, path), all, resultClass, tag)
        request.setResponseListener { BusProvider.getInstance().post(it) }
        request.setErrorListener { error ->
            BusProvider.getInstance().post(ApiRespondData<Any>(false, listOfNotNull(error.message), null, tag, null, error))
        }
        ManagerApp.getRequestQueue().add(request)
    }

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
