/*
 * Fetches the reference record that describes the current dataset and copies its fields into the
 * preferences, then drives a chain of dataset downloads. doWork runs in the foreground with its
 * own notification and makes one synchronous call. It reports failure for any exception, error
 * response or empty body. enqueue starts the reference request under a unique name and queues the
 * dataset workers behind it, so they start only after the reference fields have been saved.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.drareren.fenvebex.eccn2023.services.sync.worker.messages.DownloadMessagesWorker
import settings.SettingsAccess
import util.NotificationHelper
import app.remote.RemoteApi

internal class DownloadUpdateReferenceWorker(appContext: Context, parameters: WorkerParameters) : Worker(appContext, parameters) {
    private fun createForegroundInfo(): ForegroundInfo {
        val title = "Downloading update references"
        val desc = "Fetching dataset from the server"
        val notification = NotificationHelper.createNotification(applicationContext, title, desc, "Update")
        // Id 101 differs from the other workers' notification ids shown here, so their
        // notifications do not replace each other.
        return ForegroundInfo(101, notification)
    }

    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        return Futures.immediateFuture(createForegroundInfo())
    }

    override fun doWork(): Result {
        setForegroundAsync(createForegroundInfo())

        val context = applicationContext
        val service = RemoteApi.Companion.createApi()
        val credentials = SettingsAccess.credentials(context)
        val settings = SettingsAccess.preferences(context)

        // Network exceptions from execute are caught as well, so every problem ends as a plain
        // failure and never as a retry.
        return try {
            val response = service.getFileList(credentials.accessToken).execute()
            val result = response.body()

            if (!response.isSuccessful || result == null) {
                Result.failure()
            } else {
                // All reference fields are written in one editor chain and persisted together by
                // save. A rejected response or empty body skips this step, leaving the previous
                // values untouched.
                settings.edit()
                    .setVersion(result.id)
                    .setChecksum(result.checksum)
                    .setUpdatedAt(result.updatedAt)
                    .setSize(result.size)
                    .setTitle(result.title)
                    .setKind(result.kind)
                    .setPath(result.path)
                    .setLabel(result.label)
                    .setEnabled(result.enabled)
                    .setFlag(result.flag)
                    .save()
                Result.success()
            }
        } catch (e: Exception) {
            Result.failure()
        }
    }

    override fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo()
    }

    companion object {
        fun enqueue(manager: WorkManager, expedited: Boolean) {
            val builder = OneTimeWorkRequest.Builder(DownloadUpdateReferenceWorker::class.java)
            // If the app is out of expedited quota, the request runs as ordinary work.
            if (expedited) builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)

            val result = builder.build()
            // The reference download is followed by every dataset download in sequence
            manager.beginUniqueWork("update-reference-work", ExistingWorkPolicy.KEEP, result)
                .then(DownloadAbstractsWorker.buildRequest(restart = true, expedited = false))
                .then(DownloadBeaconsWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadMessagesWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadSessionsWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadFacultiesWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadBravanoWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadInterventionsWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadDocumentsWorker.buildRequest(restart = false, expedited = false))
                .then(DownloadMyVisitsWorker.buildRequest(restart = false, expedited = false))
                .enqueue()
        }
    }
}
