/*
 * Reads and writes string settings in one private SharedPreferences file. The two read methods
 * differ only in what a missing key gives: null, or the caller's default.
 */
package cn.valririo.www.manager

import android.content.Context
import cn.valririo.www.app.ManagerApp

/**
 * The app's local key-value settings, kept in SharedPreferences.
 */
object ManagerConf {
    private const val PREFS = "valririo.conf"

    /**
     * Looked up on each use, so the app instance must exist before any call.
     */
    private val prefs get() = ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveToLocal(key: String, value: String?) {
        // apply writes to disk in the background, while a read made right after already sees the
        // new value.
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getFromLocal(key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun readFromLocal(key: String, defaultValue: String): String = prefs.getString(key, null) ?: defaultValue
}
