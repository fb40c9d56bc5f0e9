/*
 * Describes the fresh-produce recognition model: its key, display name, zip file name, path under
 * localDir, type 6 and native library name. The download URL switches to a GPU-specific path when
 * ModelInfo.isGpuDevice is true.
 */
package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

/**
 * 生鲜模型
 */
open class FreshModel(context: Context) : LocalModelBase(context) {
    /**
     * model id
     */
    private val mModelId = "fresh_v4"

    /**
     * fileName and localPath are built from this key, so fileName becomes fresh_v4.zip.
     */
    override val modelKey = mModelId

    /**
     * model display name
     */
    override val modeName =context.getString(R.string.recognition_mode_fresh_v4)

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
        "${baseUrl}ai_lab/fresh/pal_common_gpu/OAIRecognizer_ad_V4.0.0.zip"
    } else {
        "${baseUrl}ai_lab/fresh/pal_common/OAIRecognizer_ad_V4.0.0.zip"
    }

    /**
     * model type
     */
    override val modelType = ModelInfo.modelTypeSix

    /**
     * 本地so库名
     */
    override val nativeLibName = "libOAIRecognizer.so"
}
