/*
 * Downloads the app settings record from the remote API and stores it in Realm, running as a
 * foreground worker that shows a progress notification. doWork skips the network when no sync is
 * pending, an AppSettings row is already stored and no refresh was asked for. Otherwise it fetches
 * the settings and swaps the stored row for the fresh one in a single transaction. The companion
 * builds the one-time request that carries the refresh flag and enqueues it as unique work.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import android.util.Log
import androidx.work.Data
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
import app.model.AppSettings
import settings.SettingsAccess
import util.NotificationHelper
import app.remote.RemoteApi
import io.realm.Realm

internal class DownloadSettingsWorker(appContext: Context, parameters: WorkerParameters) : Worker(appContext, parameters) {
    /**
     * Shared by every foreground callback, so the same notification with id 507 is shown whichever
     * path WorkManager uses to promote the worker.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        val title = "Downloading settings"
        val desc = "Fetching settings data from the server"
        val notification = NotificationHelper.createNotification(applicationContext, title, desc, "Update")
        return ForegroundInfo(507, notification)
    }

    /**
     * WorkManager asks for this when running expedited work on older platform versions, so the
     * info is returned as an already completed future.
     */
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        Log.d("Robin", "getForegroundInfoAsync")
        return Futures.immediateFuture(createForegroundInfo())
    }

    override fun doWork(): Result {
        Log.d("Robin", "doWork")
        setForegroundAsync(createForegroundInfo())

        // A missing input reads as false, so a request built without this key never forces a
        // download.
        val forceUpdate = inputData.getBoolean(DownloadSettingsWorker.Refresh, false)
        val settings = SettingsAccess.preferences(applicationContext)
        val realm = Realm.getDefaultInstance()

        // Download only when a sync is pending, nothing is stored yet or a refresh was requested
        val notFound = realm.where(AppSettings::class.java).findFirst() == null
        // For example, with needsSync false, a row stored and refresh false, the worker returns
        // success without sending any request. If any one of the three flips, the download goes
        // ahead.
        if (!settings.needsSync && !notFound && !forceUpdate) {
            realm.close()
            return Result.success()
        }

        val context = applicationContext
        val service = RemoteApi.Companion.createApi()
        val credentials = SettingsAccess.credentials(context)

        // Network and parsing exceptions become null, so the Realm instance can still be closed
        // before the worker fails.
        val response = try {
            service.getSettings(credentials.accessToken).execute()
        } catch (e: Exception) {
            null
        }

        if (response == null) {
            realm.close()
            return Result.failure()
        }

        val result = response.body()
        if (!response.isSuccessful || result == null) {
            realm.close()
            return Result.failure()
        }

        // Delete and insert share one transaction, so a failure rolls back and the previous
        // settings stay in place.
        return try {
            realm.beginTransaction()
            // The downloaded settings replace the stored ones.
            realm.delete(AppSettings::class.java)
            realm.copyToRealm(result)
            realm.commitTransaction()
            Result.success()
        } catch (e: Exception) {
            realm.cancelTransaction()
            Result.failure()
        } finally {
            realm.close()
        }
    }

    override fun getForegroundInfo(): ForegroundInfo {
        Log.d("Robin", "getForegroundInfo")
        return createForegroundInfo()
    }

    companion object {
        fun enqueue(refresh: Boolean, expedited: Boolean, manager: WorkManager) {
            val request = buildRequest(refresh, expedited)

            // With KEEP, this request is ignored while work named settings-work is still queued or
            // running.
            manager.beginUniqueWork(SettingsWork, ExistingWorkPolicy.KEEP, request).enqueue()
        }

        fun buildRequest(refresh: Boolean, expedited: Boolean): OneTimeWorkRequest {
            val builder = OneTimeWorkRequest.Builder(DownloadSettingsWorker::class.java)
            // If the app is out of expedited quota, the request runs as ordinary work instead of
            // being rejected.
            if (expedited) builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)

            val value = Data.Builder().putBoolean(DownloadSettingsWorker.Refresh, refresh).build()
            builder.setInputData(value)
            builder.addTag(DownloadSettingsWorker.Tag)
            return builder.build()
        }

        private const val Refresh = "DownloadSettingsWorker-Input-Refresh"
        private const val Tag = "DownloadSettingsWorker-Tag"
        private const val SettingsWork = "settings-work"
    }
}
