/*
 * A ModelInfo subclass that overrides most properties with null and adds a null subDir, so it
 * supplies no name, version, path or download URL of its own.
 */
package com.garsafen.model

/**
 * 通用模型
 */
class CommonModel : ModelInfo() {
    companion object CommonModelCompanion {
        private const val commonModelName = "common_model"
    }

    val subDir: String? = null

    override val account: String? = null

    override val appName: String? = null

    override val modeName: String? = null

    override var version: String? = null

    override val fileName: String? = null

    override val localDir: String? = null

    override val localPath: String? = null

    override var downloadUrl: String? = null

    override var lastModifiedTime: String? = null
}
