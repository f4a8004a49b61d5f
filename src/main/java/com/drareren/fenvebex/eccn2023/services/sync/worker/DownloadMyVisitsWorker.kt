/*
 * Visits download worker: RemoteApi.getMyVisits supplies the call, and DownloadDatasetWorker
 * stores the reply as VisitsResponse objects in Realm. buildRequest passes this class and both
 * flags to request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.response.VisitsResponse

internal class DownloadMyVisitsWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, VisitsResponse::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getMyVisits(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadMyVisitsWorker::class.java, restart, expedited)
    }
}
