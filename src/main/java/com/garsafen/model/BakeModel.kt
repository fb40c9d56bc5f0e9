package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

/**
 * calculate bake model information version
 */
class BakeModel(context: Context) : LocalModelBase(context) {
    /**
     * model id
     */
    private val mModelId = "bake_v4"

    override val modelKey = mModelId

    /**
     * model display name
     */
    override val modeName = context.getString(R.string.recognition_mode_bake_v4)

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
    override var downloadUrl: String? = "${baseUrl}ai_lab/baking/pal_common/TAIRecognizer_ad_V4.0.0.zip"

    /**
     * model type
     */
    override val modelType = modelTypeNine
}
