package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

/**
 * Counting Model Information Version
 */
open class CountModel(context: Context) : LocalModelBase(context) {
    companion object CountModelCompanion {
        val zeroIndex = 0
        val oneIndex = 1
    }

    /**
     * model id
     */
    private val mModelId = "model_count"

    override fun getModelKey(): String {
        return mModelId
    }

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
    override val fileName= "${getModelKey()}.zip"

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
    private val nativeLibName = "libCAIRecognizer.so"
    override fun getNativeLibName(): String {
        return nativeLibName
    }
}
