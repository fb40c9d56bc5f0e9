package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

/**
 * flowers model information version
 */
class FlowersModel(context: Context) : LocalModelBase(context) {
    /**
     * model id
     */
    private val mModelId = "flowers_v1"

    override val modelKey = mModelId

    /**
     * model display name
     */
    override val modeName = context.getString(R.string.recognition_mode_flowers_v1)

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
    override var downloadUrl: String? = "${baseUrl}ai_lab/flowers/pal_common/OAIRecognizer_ad_V4.0.0.zip"

    /**
     * model type
     */
    override val modelType = modelTypeEleven
}
