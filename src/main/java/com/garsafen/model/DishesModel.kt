package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

/**
 * 菜品模型
 */
class DishesModel(context: Context) : LocalModelBase(context) {
    /**
     * model id
     */
    private val mModelId = "dishes_v4"

    override val modelKey = mModelId

    /**
     * model display name
     */
    override val modeName =  context.getString(R.string.recognition_mode_dishes_v4)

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
    override var downloadUrl: String? = if (ModelInfo.isGpuDevice) {
        "${baseUrl}ai_lab/dishes/pal_common_gpu/TAIRecognizer_ad_V4.3.0.zip"
    } else {
        "${baseUrl}ai_lab/dishes/pal_common/TAIRecognizer_ad_V4.0.0.zip"
    }

    /**
     * model type
     */
    override val modelType = modelTypeSeven
}
