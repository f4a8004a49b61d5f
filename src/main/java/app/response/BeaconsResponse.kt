/*
 * Realm class that DownloadBeaconsWorker stores; it declares no fields.
 */
package app.response

import io.realm.RealmObject

class BeaconsResponse : RealmObject()
