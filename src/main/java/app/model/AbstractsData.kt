/*
 * Realm class that DownloadAbstractsWorker stores; it declares no fields.
 */
package app.model

import io.realm.RealmObject

class AbstractsData : RealmObject()
