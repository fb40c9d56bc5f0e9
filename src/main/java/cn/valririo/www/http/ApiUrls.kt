package cn.valririo.www.http

import cn.valririo.www.manager.ManagerConf

/**
 * Where the shop's back end is reached. The base URL is a setting (ManagerConf key [BASE_URL_KEY]),
 * so a run can point the app at any server.
 */
object ApiUrls {
    const val BASE_URL_KEY = "apiBaseUrl"

    @JvmStatic
    val baseUrl: String
        get() = ManagerConf.readFromLocal(BASE_URL_KEY, "http://127.0.0.1:8080").trimEnd('/')

    /** The parameters every request carries; callers copy them before adding their own. */
    @JvmField
    val commonParams: Map<String, Any> = mapOf("clientType" to "android_phone_pos")

    @JvmStatic
    fun buildUrl(host: String, path: String): String = host.trimEnd('/') + "/" + path.trimStart('/')

    @JvmStatic
    fun getImageBaseUrl(): String = "$baseUrl/image/"
}
