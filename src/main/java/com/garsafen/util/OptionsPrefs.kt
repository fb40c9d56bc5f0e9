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

    /**
     * Both accessors reload preferences first, so they work even without a prior initPreferences
     * call. The flag defaults to false.
     */
    fun getUpdateModelState(context: Context): Boolean {
        initPreferences(context)
        return preferences.getBoolean("UpdateModelState", false)
    }

    fun setUpdateModelState(context: Context, state: Boolean) {
        initPreferences(context)
        val editor = preferences.edit()
        editor.putBoolean("UpdateModelState", state)
        // commit() writes synchronously before returning.
        editor.commit()
    }
}
