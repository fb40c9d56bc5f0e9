package cn.valririo.www.http

import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * A POST of [params] as JSON to the back end. The answer `{success, messages, result}` is handed to
 * the response listener, its result read as [resultClass] when one is given.
 */
class ApiRequest<T>(url: String, private val params: Map<*, *>, private val resultClass: Class<*>?, tag: String?) :
    Request<ApiRespondData<T>>(Method.POST, url, null) {
    private var responseListener: Response.Listener<in ApiRespondData<T>>? = null
    private var errorListener: Response.ErrorListener? = null

    init {
        setTag(tag)
        setShouldCache(false)
        retryPolicy = defaultRetryPolicy()
    }

    fun setResponseListener(listener: Response.Listener<in ApiRespondData<T>>): ApiRequest<T> {
        responseListener = listener
        return this
    }

    fun setErrorListener(listener: Response.ErrorListener): ApiRequest<T> {
        errorListener = listener
        return this
    }

    /** Hands both outcomes to [callback]: the server's answer, or an answer holding the network error. */
    fun setCallback(callback: ApiResultCallback): ApiRequest<T> {
        responseListener = Response.Listener { callback.success(it) }
        errorListener = Response.ErrorListener { callback.error(ApiRespondData<Any>(false, listOfNotNull(it.message), null)) }
        return this
    }

    override fun getBodyContentType() = "application/json; charset=utf-8"

    override fun getBody(): ByteArray = gson.toJson(params).toByteArray(Charsets.UTF_8)

    override fun parseNetworkResponse(response: NetworkResponse): Response<ApiRespondData<T>> = try {
        val body = String(response.data, Charsets.UTF_8)
        val json = JsonParser.parseString(body).asJsonObject
        val messages = json.getAsJsonArray("messages")?.map { it.asString }
        val result = json.get("result")?.takeIf { !it.isJsonNull }?.let { gson.fromJson(it, resultClass ?: Any::class.java) }
        Response.success(ApiRespondData<T>(json.get("success")?.asBoolean == true, messages, result, tag as String?, body), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: ApiRespondData<T>) {
        responseListener?.onResponse(response)
    }

    override fun deliverError(error: VolleyError) {
        errorListener?.onErrorResponse(error)
    }

    companion object {
        /** Ten seconds, no retry. */
        @JvmStatic
        fun defaultRetryPolicy() = DefaultRetryPolicy(10000, 0, 1f)

        /** Reads and writes the back end's JSON; dates as "yyyy-MM-dd HH:mm:ss". */
        @JvmStatic
        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    }
}
