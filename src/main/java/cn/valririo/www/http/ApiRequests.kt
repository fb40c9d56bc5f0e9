package cn.valririo.www.http

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import com.android.volley.Response
import java.net.URLEncoder

/** Requests to the back-office API (ApiUrls.baseUrl) whose answers come back on the bus, tagged. */
object ApiRequests {
    /** Sends a request; unless the caller sets its own listeners, the answer (or the network error) is posted on the bus. */
    @JvmStatic
    fun <T> send(path: String, params: Map<String, Any?>, resultClass: Class<*>, tag: String): ApiRequest<T> {
        val request = ApiRequest<T>(ApiUrls.buildUrl(ApiUrls.baseUrl, path), params, resultClass, tag)
            .setResponseListener(Response.Listener { BusProvider.getInstance().post(it) })
            .setErrorListener(Response.ErrorListener { BusProvider.getInstance().post(ApiRespondData<T>(false, listOfNotNull(it.message), null, tag, null, it)) })
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** A token for the back office's web pages. */
    @JvmStatic
    fun requestOAuthToken(tag: String): ApiRequest<String> = send("pos/v1/oauth/token", emptyMap(), String::class.java, tag)

    /** A back-office web page (path) opened with the token. */
    @JvmStatic
    fun buildWebUrl(token: String, path: String): String = ApiUrls.baseUrl + "/web/login?token=" + URLEncoder.encode(token, "UTF-8") + "&returnUrl=" + path
}
