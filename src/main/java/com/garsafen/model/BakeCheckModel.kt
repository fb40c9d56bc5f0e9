package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

/**
 * calculate bake model information version
 */
open class BakeCheckModel(context: Context) : LocalModelBase(context) {
    /**
     * model id
     */
    private val mModelId = "bake_check_v4"

    override val modelKey = mModelId

    /**
     * model display name
     */
    override val modeName = context.getString(R.string.recognition_mode_bake_check_v4)

    /**
     * model file name(zip)
     */
    override val fileName = "$modelKey.zip"

    /**
     * model file save path
     */
    override val localPath = "$localDir${File.separator}$fileName"

    /**
     * download model path
     */
    override var downloadUrl: String? = "${baseUrl}ai_lab/baking_inventory/pal_common/OAIRecognizer_ad_V4.0.0.zip"

    /**
     * model type
     */
    override val modelType = modelTypeThirteen

    /**
     * 本地so库名
     */
    override val nativeLibName = "libOAIRecognizer.so"
}
