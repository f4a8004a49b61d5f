/*
 * Realm class that DownloadInterventionsWorker stores; it declares no fields.
 */
package app.model

import io.realm.RealmObject

class Intervention : RealmObject()
