/*
 * Downloads a model archive from its downloadUrl with OkHttp and streams it into
 * localDir/fileName, reporting through a DownloadListener. download starts one asynchronous call.
 * DownloadCallback then writes the body in 4096-byte chunks and sends a percentage after each
 * chunk. It ends with success, or with onError on an HTTP error, an exception or a network
 * failure. The shared isDownloading flag rejects a second download while one is running, and
 * cancel aborts the current call.
 */
package com.garsafen.download

import cn.valririo.www.log.AppLogger
import com.garsafen.model.ModelInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ModelDownloader {
    private var call: Call? = null

    // 是否正在下载
    private var isDownloading = false

    fun download(moodel: ModelInfo, moodelUpdateCallback: DownloadListener) {
        // A request made while a download runs gets an error at once and is not queued.
        if (isDownloading) {
            moodelUpdateCallback.onError("下载中，请稍候...")
            return
        }
        //开启下载操作
        val downloadPath = moodel.downloadUrl
        AppLogger.log("dev---->moodel.downloadPath = $downloadPath")
        val request: Request = Request.Builder().url(downloadPath).build()
        // Set before enqueue; DownloadCallback clears it on success, HTTP error, exception and
        // network failure.
        isDownloading = true
        call = OkHttpClient().newCall(request)
        call?.enqueue(DownloadCallback(moodel, moodelUpdateCallback))
    }

    inner class DownloadCallback(private val model: ModelInfo,private val listener: DownloadListener) : Callback {
        override fun onResponse(call: Call, response: Response) {
            try {
                if (response.isSuccessful) {
                    val body = response.body() ?: return
                    val inputStream = body.byteStream()
                    val filePath = model.localDir + File.separator + model.fileName
                    val dir = File(model.localDir)
                    if (!dir.exists()) dir.mkdirs()
                    AppLogger.log("dev---->moodel.localPath = $filePath")
                    FileOutputStream(filePath).use { outputStream ->
                        val buffer = ByteArray(4096)
                        var totalRead: Long = 0
                        var len: Int
                        val totalLength = body.contentLength()
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                            totalRead += len.toLong()
                            // Percent of bytes read so far: with totalLength 10000 and 4096 read,
                            // 100*4096/10000 = 40; an unknown length (-1) reports -1 after every
                            // chunk.
                            val progress =
                                if (totalLength == -1L) -1 else (100 * totalRead / totalLength).toInt()
                            listener.onProgress(progress)
                        }
                        outputStream.flush()
                        outputStream.close()
                    }
                    inputStream.close()
                    isDownloading = false
                    listener.success()
                } else {
                    // A 404 gets a fixed message; other codes use the response's status message.
                    val reason = if (response.code() == 404) "下载失败:" + "找不到数据" else "下载失败:" +response.message()
                    isDownloading = false
                    listener.onError(reason)
                }
            } catch (e: Exception) {
                isDownloading = false
                listener.onError("下载失败:" + e.toString())
            } finally {
                // Closes the response whatever the outcome, releasing its connection.
                response.close()
            }
        }

        /**
         * Network-level failure; the text is the bare exception string, without the
         * download-failure prefix used in onResponse.
         */
        override fun onFailure(call: Call, e: IOException) {
            isDownloading = false
            listener.onError(e.toString())
        }
    }

    /**
     * A cancelled call fails inside OkHttp, so the callback's failure paths report the error and
     * clear isDownloading.
     */
    fun cancel() {
        call?.cancel()
    }
}
