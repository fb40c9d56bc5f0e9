/*
 * Builds a single request carrying the common parameters, the logged-in account and the log's
 * recent lines, and adds it to the app's request queue; one shared instance serves every caller.
 */
package cn.valririo.www.service.upload.log

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.log.AppLogger

/** Sends the app's recent log to the back end, for support to read. */
class UploadManager private constructor() {
    fun uploadLogs() {
        val params = HashMap<String, Any?>(ApiUrls.commonParams)
        params["account"] = RamStatic.loginAccount?.account
        params["lines"] = AppLogger.recentLines()
        // No response listener is set, so the answer and any failure go unhandled here.
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/log/upload"), params, null, null))
    }

    companion object {
        private val instance = UploadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
