/*
 * Interventions download worker: RemoteApi.getInterventions supplies the call, and
 * DownloadDatasetWorker stores the reply as Intervention objects in Realm. buildRequest passes
 * this class and both flags to request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.model.Intervention

internal class DownloadInterventionsWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, Intervention::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getInterventions(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadInterventionsWorker::class.java, restart, expedited)
    }
}
