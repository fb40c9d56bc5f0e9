package com.garsafen.model

import android.content.Context
import com.garsafen.res.R
import java.io.File

open class SnackV4Model(context: Context) : LocalModelBase(context) {

    override val modelKey: String = "snack_v4"
    override val nativeLibName: String = "libOAIRecognizer.so"
    override val modeName: String = context.getString(R.string.recognition_mode_snack_v4)
    /**
     * Gives "snack_v4.zip", stored under the external localDir from LocalModelBase.
     */
    override val fileName: String = modelKey + ".zip"

    override val localPath: String = localDir + File.separator + fileName
    override var downloadUrl: String? = buildDownloadUrl()
    override val modelType: Int = ModelInfo.modelTypeTwelve

    /**
     * Built once at construction. It uses "pal_common_gpu" when isGpuDevice is true, else
     * "pal_common". The archive name stays the same either way.
     */
    private fun buildDownloadUrl(): String {
        val dir = if (ModelInfo.isGpuDevice) "pal_common_gpu" else "pal_common"
        return baseUrl + "valririo_ai_lab/snack/" + dir + "/OAIRecognizer_ad_V4.0.0.zip"
    }
}
