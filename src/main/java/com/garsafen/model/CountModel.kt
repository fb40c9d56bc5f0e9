package com.garsafen.model

import android.content.Context
import cn.valririo.www.app.ManagerApp
import com.garsafen.res.R
import java.io.File

/**
 * Counting Model Information Version
 */
open class CountModel(context: Context) : LocalModelBase(context) {
    companion object {
        val zeroIndex = 0
        val oneIndex = 1
        private val model by lazy { CountModel(ManagerApp.getInstance()) }
        fun getInstance() = model
    }

    /**
     * model id
     */
    private val mModelId = "model_count"

    override val modelKey = mModelId

    /**
     * Application name
     */
    override val appName = "Ai_cv.Example"

    /**
     * Account number
     */
    override val account = "pal_common"

    /**
     * model display name
     */
    override val modeName= context.getString(R.string.recognition_mode_count)

    /**
     * model file name(zip)
     */
    override val fileName= "$modelKey.zip"

    /**
     * model file save path
     */
    override val localPath  = "$localDir${File.separator}$fileName"

    /**
     * download model path
     */
    override var downloadUrl: String? = "${baseUrl}ai_lab/counter/pal_common/CAIRecognizer_ad_V4.0.1.zip"

    /**
     * model type
     */
    override val modelType = modelTypeFifteen

    /**
     * 本地so库名
     */
    override val nativeLibName = "libCAIRecognizer.so"
}
