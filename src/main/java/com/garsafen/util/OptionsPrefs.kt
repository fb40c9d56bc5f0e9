/*
 * Reads and writes app options in the private "valririo.options" preferences. Every accessor
 * reloads the handle from the given Context first, so callers need no separate init call.
 */
package com.garsafen.util

import android.content.Context
import android.content.SharedPreferences

object OptionsPrefs {

    lateinit var preferences: SharedPreferences

    fun initPreferences(context: Context) {
        preferences = context.getSharedPreferences(
            "valririo.options",
            Context.MODE_PRIVATE
        )
    }

    fun getUpdateModelState(context: Context): Boolean {
        initPreferences(context)
        return preferences.getBoolean("UpdateModelState", false)
    }

    fun setUpdateModelState(context: Context, state: Boolean) {
        initPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean("UpdateModelState", state)
        // commit writes synchronously, so the new value is stored by the time this returns.
        editor.commit()
    }

    /**
     * The model server's base URL, ending in "/": the models' download paths follow it.
     */
    fun getModelBaseUrl(context: Context): String {
        initPreferences(context)
        // A missing key falls back to the built-in server root.
        return preferences.getString("ModelBaseUrl", null) ?: "https://downloads.example/"
    }

    fun setModelBaseUrl(context: Context, url: String) {
        initPreferences(context)
        preferences.edit().putString("ModelBaseUrl", url).commit()
    }
}
