/*
 * Callback receiving download progress, an error message, or completion.
 */
package com.garsafen.download

interface DownloadListener {
    fun onProgress(progress: Int)
    fun onError(apiErrorResponse: String)
    fun success()
}
