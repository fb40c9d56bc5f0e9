/*
 * Base description of a downloadable model, made of open, mostly nullable properties that
 * subclasses override. It also reads the server base URL from settings and can check how recent
 * the remote file is. checkRemoteModified runs on TaskExecutor, reads the Last-Modified header of
 * downloadUrl, stores the converted time in lastModifiedTime and then notifies the listener. The
 * companion holds the numeric type codes, and isGpuDevice picks GPU variants from the device model
 * string.
 */
package com.garsafen.model

import android.os.Build
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.log.AppLogger
import com.garsafen.download.AccountCheckListener
import com.garsafen.util.DateUtils
import com.garsafen.util.OptionsPrefs
import com.garsafen.util.TaskExecutor
import java.net.HttpURLConnection
import java.net.URL

/**
 * Model base class
 */
open class ModelInfo {
    /**
     * Stays -1 unless a subclass overrides it with one of the companion's type codes.
     */
    open val modelType = -1

    /**
     * Model display name
     */
    open val modeName: String? = null

    /**
     * Download model path
     */
    open var downloadUrl: String? = null

    /**
     * Model file name
     */
    open val fileName: String? = null

    /**
     * Version number
     */
    open var version: String? = null

    /**
     * Model file save directory
     */
    open val localDir: String? = null

    /**
     * Model file save path
     */
    open val localPath: String? = null

    /**
     * Model last update time
     */
    open var lastModifiedTime: String? = null

    /**
     * Application name
     */
    open val appName: String? = null

    /**
     * Account number
     */
    open val account: String? = null

    /**
     * Model name
     */
    open val modelList: List<String>? = null

    /**
     * 检查远程文件是否更新
     */
    fun checkRemoteModified(useAccountListener: AccountCheckListener) {
        TaskExecutor.INSTANCE.execute {
            val connection = URL(downloadUrl).openConnection() as HttpURLConnection
            val lastModifiedTime = try {
                // getHeaderField connects on demand, and the finally block disconnects even if it
                // throws.
                connection.getHeaderField("Last-Modified")
            } finally {
                connection.disconnect()
            }
            this.lastModifiedTime = DateUtils.convertToCst(lastModifiedTime)
            AppLogger.log("dev---->lastModifiedTime = " + this.lastModifiedTime)
            // Reports true once the time is stored; no account is inspected here.
            useAccountListener.onAccountChecked(true)
        }
    }

    /**
     * The model server's address, a setting (OptionsPrefs.setModelBaseUrl).
     */
    val baseUrl: String
        get() = OptionsPrefs.getModelBaseUrl(ManagerApp.getInstance())

    /**
     * isGpuDevice is read again from Build.MODEL on every access and matches only the lowercase
     * substring rk3568.
     */
    companion object ModelInfoCompanion {
        val modelTypeFive = 5
        val modelTypeSix = 6 // 生鲜版
        val modelTypeSeven = 7 //菜品版
        val modelTypeEight = 8
        val modelTypeNine = 9 // 烘焙版
        val modelTypeTen = 10 // 成品版
        val modelTypeEleven = 11 // 花束
        val modelTypeTwelve = 12
        val modelTypeThirteen = 13
        val modelTypeFourteen = 14
        val modelTypeFifteen = 15

        /**
         * 是否GPU设备：目前RK3568为GPU设备
         */
        val isGpuDevice: Boolean
            get() = Build.MODEL != null && Build.MODEL.contains("rk3568")
    }
}
