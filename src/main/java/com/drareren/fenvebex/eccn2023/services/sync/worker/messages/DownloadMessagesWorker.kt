/*
 * Push message download worker, in a subpackage but built on DownloadDatasetWorker from the same
 * module. RemoteApi.getPushMessages supplies the call, and the reply is stored as PushMessage
 * objects in Realm. buildRequest passes this class and both flags to request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker.messages

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.model.PushMessage
import com.drareren.fenvebex.eccn2023.services.sync.worker.DownloadDatasetWorker

internal class DownloadMessagesWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, PushMessage::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getPushMessages(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadMessagesWorker::class.java, restart, expedited)
    }
}
