package cn.valririo.www.http

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.net.URLEncoder

/**
 * Requests to the back-office API (base URL setting "apiBaseUrl"): a JSON POST whose answer
 * {success, messages, result} comes back as ApiRespondData, to listeners or, without them, on the bus.
 */
object ApiRequests {
    private val gson = Gson()

    @JvmStatic
    val baseUrl: String
        get() = ApiUrls.baseUrl

    class Call<T>(path: String, private val params: Map<String, Any?>, private val resultClass: Class<*>, private val requestTag: String) :
        Request<ApiRespondData<T>>(Method.POST, "$baseUrl/$path", null) {
        private var listener: Response.Listener<ApiRespondData<T>>? = null
        private var errorListener: Response.ErrorListener? = null

        init {
            tag = requestTag
        }

        fun setListener(listener: Response.Listener<ApiRespondData<T>>): Call<T> {
            this.listener = listener
            return this
        }

        fun setErrorListener(errorListener: Response.ErrorListener): Call<T> {
            this.errorListener = errorListener
            return this
        }

        override fun getBodyContentType() = "application/json; charset=utf-8"

        override fun getBody(): ByteArray = gson.toJson(params).toByteArray(Charsets.UTF_8)

        override fun parseNetworkResponse(response: NetworkResponse): Response<ApiRespondData<T>> = try {
            val raw = String(response.data, Charsets.UTF_8)
            val json = JsonParser.parseString(raw).asJsonObject
            val result = json.get("result")?.takeIf { !it.isJsonNull }?.let { gson.fromJson(it, resultClass) }
            Response.success(ApiRespondData(json.get("success")?.asBoolean == true, json.getAsJsonArray("messages")?.map { it.asString },
                result, requestTag, raw), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }

        override fun deliverResponse(response: ApiRespondData<T>) {
            listener?.onResponse(response) ?: BusProvider.getInstance().post(response)
        }

        override fun deliverError(error: VolleyError) {
            errorListener?.onErrorResponse(error) ?: BusProvider.getInstance().post(ApiRespondData<T>(false, listOfNotNull(error.message), null, requestTag, null, error))
        }
    }

    /** Sends a request; the answer goes to the call's listeners or on the bus. */
    @JvmStatic
    fun <T> send(path: String, params: Map<String, Any?>, resultClass: Class<*>, tag: String): Call<T> {
        val call = Call<T>(path, params, resultClass, tag)
        ManagerApp.getRequestQueue().add(call)
        return call
    }

    /** A token for the back office's web pages. */
    @JvmStatic
    fun requestOAuthToken(tag: String): Call<String> = send("pos/v1/oauth/token", emptyMap(), String::class.java, tag)

    /** A back-office web page (path) opened with the token. */
    @JvmStatic
    fun buildWebUrl(token: String, path: String): String = "$baseUrl/web/login?token=" + URLEncoder.encode(token, "UTF-8") + "&returnUrl=" + path
}
