/*
 * Points a LocalModelBase at a caller-given download URL and stores the archive as temp.zip under
 * localDir.
 */
package com.garsafen.model

import android.content.Context
import java.io.File

class CustomModel(context: Context, downloadUrl: String) : LocalModelBase(context) {

    override val fileName = tempZipName
    override val localPath: String = localDir + File.separator + tempZipName
    override var downloadUrl: String? = downloadUrl
}
