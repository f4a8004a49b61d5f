/*
 * Realm class that DownloadMyVisitsWorker stores; it declares no fields.
 */
package app.response

import io.realm.RealmObject

class VisitsResponse : RealmObject()
