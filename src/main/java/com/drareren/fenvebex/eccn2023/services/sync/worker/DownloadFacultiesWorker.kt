/*
 * Faculties download worker: RemoteApi.getFaculties supplies the call, and DownloadDatasetWorker
 * stores the reply as Faculty objects in Realm. buildRequest passes this class and both flags to
 * request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.model.Faculty

internal class DownloadFacultiesWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, Faculty::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getFaculties(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadFacultiesWorker::class.java, restart, expedited)
    }
}
