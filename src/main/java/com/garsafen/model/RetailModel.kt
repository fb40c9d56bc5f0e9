/*
 * Describes the retail recognition model. Its archive lives in app-private storage, and both the
 * account folder and the download URL depend on the version passed in.
 */
package com.garsafen.model

import android.content.Context
import android.os.Build
import com.garsafen.res.R
import java.io.File

class RetailModel(retailVersion: String, context: Context) : ModelInfo() {

    override var version: String? = retailVersion

    override val appName = "ai_cv.valririo"
    /**
     * version is declared above this line because account reads it during construction.
     */
    override val account: String = if ("model_snack_ad.zip" == version) "snack_common" else "common_model"
    override val modeName = context.getString(R.string.recognition_mode_retial)
    override val fileName = "model_snack_ad_r_v1.0.zip"

    override val localDir: String = context.filesDir.absolutePath
    override val localPath: String = localDir + File.separator + fileName

    /**
     * The else branch holds the whole concatenation, so version "model_snack_ad.zip" gives baseUrl
     * alone; any other version gives baseUrl +
     * "snack_models/common_model/model_snack_ad_r_v1.0.zip".
     */
    override var downloadUrl: String? =
        baseUrl + if ("model_snack_ad.zip" == version) "" else "snack_models/" + account + File.separator + fileName

    override val modelType: Int = ModelInfo.modelTypeFive

    // native library inside the unpacked model folder, picked by the device ABI
    val nativeLibPath: String = localPath.replace(".zip", "") + when (Build.CPU_ABI) {
        "armeabi-v7a" -> "/armeabi-v7a/libGarsaFen.so"
        "arm64-v8a" -> "/arm64-v8a/libGarsaFen.so"
        else -> null
    }
}
