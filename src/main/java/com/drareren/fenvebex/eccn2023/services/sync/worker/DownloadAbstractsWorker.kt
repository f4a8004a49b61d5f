/*
 * Abstracts download worker: RemoteApi.getAbstracts supplies the call, and DownloadDatasetWorker
 * stores the reply as AbstractsData in Realm. buildRequest passes this class and both flags to
 * request.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.model.AbstractsData

internal class DownloadAbstractsWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, AbstractsData::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getAbstracts(accessToken)

    companion object {
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadAbstractsWorker::class.java, restart, expedited)
    }
}
