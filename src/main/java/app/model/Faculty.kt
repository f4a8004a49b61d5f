/*
 * Realm class that DownloadFacultiesWorker stores; it declares no fields.
 */
package app.model

import io.realm.RealmObject

class Faculty : RealmObject()
