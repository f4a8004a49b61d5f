/*
 * Base of the dataset download workers. Each subclass supplies only the Retrofit call. doWork runs
 * that call synchronously on the worker thread and then writes the body into Realm in one
 * transaction. request builds a matching one-time request and carries the restart flag as input
 * data, which doWork reads back.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.remote.RemoteApi
import io.realm.Realm
import io.realm.RealmObject
import retrofit2.Call
import settings.SettingsAccess

/**
 * Downloads one dataset with the stored access token and stores the reply in Realm (each item of
 * a list reply). With the restart flag, what was stored of that kind is replaced.
 */
internal abstract class DownloadDatasetWorker(
    appContext: Context,
    parameters: WorkerParameters,
    private val kind: Class<out RealmObject>,
) : Worker(appContext, parameters) {
    /**
     * Only builds the call; doWork executes it.
     */
    abstract fun download(service: RemoteApi, accessToken: String?): Call<*>

    override fun doWork(): Result {
        val accessToken = SettingsAccess.credentials(applicationContext).accessToken
        // An exception from building or executing the call becomes a failure result rather than a
        // crash.
        val response = try {
            download(RemoteApi.Companion.createApi(), accessToken).execute()
        } catch (e: Exception) {
            null
        }
        val result = response?.body()
        // Non-2xx replies and null bodies also fail, before Realm is opened.
        if (response == null || !response.isSuccessful || result == null) {
            return Result.failure()
        }

        val realm = Realm.getDefaultInstance()
        return try {
            realm.beginTransaction()
            // The delete and the inserts share one transaction, so a failed insert rolls back and
            // leaves the old data in place.
            if (inputData.getBoolean(Restart, false)) realm.delete(kind)
            // A list reply stores each element; any other body is stored as one object. An element
            // that is not a RealmObject throws ClassCastException, which cancels the transaction.
            for (item in result as? List<*> ?: listOf(result)) realm.copyToRealm(item as RealmObject)
            realm.commitTransaction()
            Result.success()
        } catch (e: Exception) {
            realm.cancelTransaction()
            Result.failure()
        } finally {
            realm.close()
        }
    }

    companion object {
        private const val Restart = "DownloadDatasetWorker-Input-Restart"

        fun request(worker: Class<out ListenableWorker>, restart: Boolean, expedited: Boolean): OneTimeWorkRequest {
            val builder = OneTimeWorkRequest.Builder(worker)
            // With expedited, the job still runs, as ordinary work, once the expedited quota is
            // used up.
            if (expedited) builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            builder.setInputData(Data.Builder().putBoolean(Restart, restart).build())
            // The tag is built from the class name, for example DownloadBravanoWorker-Tag.
            builder.addTag("${worker.simpleName}-Tag")
            return builder.build()
        }
    }
}
