/*
 * Fetches the user profile and stores it in two places: the credentials preferences and the single
 * UserProfile row in Realm. As a CoroutineWorker it can await the Firebase messaging token, which
 * is sent with the access token in the request. A missing token, an exception, an error response
 * or an empty body each end in failure. The Realm instance is opened only after the response is
 * known to be usable, so the earlier exits have nothing to close.
 */
package com.drareren.fenvebex.eccn2023.services.sync.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessaging
import app.model.UserProfile
import settings.SettingsAccess
import util.NotificationHelper
import app.remote.RemoteApi
import io.realm.RealmList
import io.realm.Realm
import kotlinx.coroutines.tasks.await

internal class DownloadUserProfileWorker(appContext: Context, parameters: WorkerParameters) : CoroutineWorker(appContext, parameters) {
    private fun createForegroundInfo(): ForegroundInfo {
        val title = "Downloading profile"
        val desc = "Fetching profile from the server"
        val notification = NotificationHelper.createNotification(applicationContext, title, desc, "Update")
        return ForegroundInfo(514, notification)
    }

    override suspend fun doWork(): Result {
        setForegroundAsync(createForegroundInfo())

        val context = applicationContext
        val credentials = SettingsAccess.credentials(context)
        // The access token is passed to the API as the account id. When it is null or empty,
        // nothing is requested.
        val accountId = credentials.accessToken

        if (accountId.isNullOrEmpty()) {
            return Result.failure()
        }

        // await suspends the coroutine until the token task completes, without blocking a thread.
        val firebaseToken = FirebaseMessaging.getInstance().token.await()
        val service = RemoteApi.Companion.createApi()

        val response = try {
            service.getAttendeeIdentity(accountId, firebaseToken).execute()
        } catch (e: Exception) {
            null
        }

        if (response == null) {
            return Result.failure()
        }

        val result = response.body()
        if (!response.isSuccessful || result == null) {
            return Result.failure()
        }

        val realm = Realm.getDefaultInstance()
        return try {
            // The preferences are saved before the Realm transaction begins, so a failed Realm
            // write still leaves them updated.
            credentials
                .edit()
                .setId(result.id)
                .setEmail(result.email)
                .setFirstName(result.firstName)
                .setCompany(result.company)
                .setPhone(result.phone)
                .setLastName(result.lastName)
                .setCity(result.city)
                .setTags(result.tags)
                .save()

            realm.beginTransaction()
            // The downloaded profile replaces the stored one.
            realm.delete(UserProfile::class.java)
            // Null tags become an empty RealmList, and the spread copies each tag into the new
            // list.
            realm.copyToRealm(UserProfile(
                id = result.id,
                email = result.email,
                firstName = result.firstName,
                company = result.company,
                phone = result.phone,
                lastName = result.lastName,
                city = result.city,
                tags = RealmList(*result.tags.orEmpty().toTypedArray()),
            ))
            realm.commitTransaction()
            Result.success()
        } catch (e: Exception) {
            realm.cancelTransaction()
            Result.failure()
        } finally {
            realm.close()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo()
    }

    companion object {
        fun enqueue(manager: WorkManager) {
            val request = OneTimeWorkRequest.from(DownloadUserProfileWorker::class.java)
            // With KEEP, this request is ignored while work named download-profile-work is queued
            // or running.
            manager.beginUniqueWork("download-profile-work", ExistingWorkPolicy.KEEP, request).enqueue()
        }
    }
}
