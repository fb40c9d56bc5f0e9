/*
 * Supplies the shared paths and file names for locally stored models; subclasses set modelKey and
 * the archive fields, and the derived paths nest under modelKey.
 */
package com.garsafen.model

import android.content.Context
import android.os.Environment
import java.io.File

open class LocalModelBase(private val context: Context) : ModelInfo() {

    open val modelKey: String? = null
    override val appName: String = "Ai_cv.Valririo"
    override val account = "pal_common"
    override val localDir: String = Environment.getExternalStorageDirectory().absolutePath + "/.valririo"
    val internalDir: String = context.filesDir.absolutePath
    /**
     * These are getters rather than stored values, so modelKey is read after a subclass has set
     * it; for snack_v4 this gives filesDir/snack_v4/libOAIRecognizer.so.
     */
    val internalLibPath: String
        get() = "$internalDir${File.separator}$modelKey${File.separator}$nativeLibName"
    val tempDirPath: String
        get() = "$localDir${File.separator}$modelKey${File.separator}${tempDirName}"

    open val nativeLibName: String = "libTAIRecognizer.so"
    val imagesDirName = "images"
    private val tempDirName = "temp"
    val tempZipName = "$tempDirName.zip"
    val dbName = "d"
    val configFileName = "model.config"

    private val requiredFiles = listOf(dbName, imagesDirName)
    override val modelList: List<String> get() = requiredFiles
}
