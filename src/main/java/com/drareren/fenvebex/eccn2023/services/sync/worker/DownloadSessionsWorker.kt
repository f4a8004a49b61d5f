/*
 * Sessions download worker: RemoteApi.getSessions supplies the call, and DownloadDatasetWorker
 * stores the reply as SessionsResponse objects in Realm. buildRequest passes this class and both
 * flags to request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.response.SessionsResponse

internal class DownloadSessionsWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, SessionsResponse::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getSessions(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadSessionsWorker::class.java, restart, expedited)
    }
}
