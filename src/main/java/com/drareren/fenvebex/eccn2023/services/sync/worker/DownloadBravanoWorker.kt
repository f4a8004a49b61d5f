/*
 * Exhibitor download worker: RemoteApi.getBravano supplies the call, and DownloadDatasetWorker
 * stores the reply as Exhibitor objects in Realm. enqueue queues it as unique work named
 * bravano-work, one of the names AppStart waits on.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import app.model.Exhibitor

internal class DownloadBravanoWorker(appContext: Context, parameters: WorkerParameters) :
    DownloadDatasetWorker(appContext, parameters, Exhibitor::class.java) {
    override fun download(service: RemoteApi, accessToken: String?) = service.getBravano(accessToken)

    companion object {
        fun enqueue(restart: Boolean, expedited: Boolean, manager: WorkManager) {
            // KEEP ignores this request while an exhibitor download is pending or running.
            manager.beginUniqueWork("bravano-work", ExistingWorkPolicy.KEEP, buildRequest(restart, expedited)).enqueue()
        }

        // Used by enqueue; the built request carries the tag DownloadBravanoWorker-Tag.
        fun buildRequest(restart: Boolean, expedited: Boolean) = request(DownloadBravanoWorker::class.java, restart, expedited)
    }
}
