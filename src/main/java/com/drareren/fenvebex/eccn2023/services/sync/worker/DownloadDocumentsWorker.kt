/*
 * Documents download worker: RemoteApi.getFileList supplies the call, and DownloadDatasetWorker
 * stores the reply as FilesResponse objects in Realm. buildRequest passes this class and both
 * flags to request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.response.FilesResponse

internal class DownloadDocumentsWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, FilesResponse::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getFileList(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadDocumentsWorker::class.java, restart, expedited)
    }
}
