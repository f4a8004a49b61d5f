/*
 * Beacons download worker: RemoteApi.getBeacons supplies the call, and DownloadDatasetWorker
 * stores the reply as BeaconsResponse objects in Realm. buildRequest passes this class and both
 * flags to request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.response.BeaconsResponse

internal class DownloadBeaconsWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, BeaconsResponse::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getBeacons(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadBeaconsWorker::class.java, restart, expedited)
    }
}
