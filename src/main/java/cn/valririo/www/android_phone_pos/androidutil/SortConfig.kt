package cn.valririo.www.android_phone_pos.androidutil

import cn.valririo.www.manager.ManagerConf

/**
 * Values are stored as the strings "1" and "0". Keys get the "sort" prefix, so key "Mode" is saved
 * as "sortMode".
 */
object SortConfig {
    val enabledValue = "1"
    val disabledValue = "0"

    // 存储分拣配置的键名前缀
    private const val KEY_PREFIX = "sort"

    /**
     * 存储分拣配置
     * @param key 配置键名
     * @param value 配置值
     */
    fun putSortValue(key: String, value: String) {
        ManagerConf.saveToLocal(KEY_PREFIX + key, value)
    }

    /**
     * 获取分拣配置
     * @param key 配置键名
     * @return 配置值
     */
    fun getSortValue(key: String): String? {
        return ManagerConf.getFromLocal(KEY_PREFIX + key)
    }

    /**
     * 获取分拣配置，带默认值
     * @param key 配置键名
     * @param defaultValue 默认值
     * @return 配置值
     */
    fun getSortValueOrDefault(key: String, defaultValue: String): String {
        return ManagerConf.readFromLocal(KEY_PREFIX + key, defaultValue)
    }
}
