/*
 * Realm class that DownloadSessionsWorker stores; it declares no fields.
 */
package app.response

import io.realm.RealmObject

class SessionsResponse : RealmObject()
