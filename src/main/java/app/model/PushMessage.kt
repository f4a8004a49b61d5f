/*
 * Realm class that DownloadMessagesWorker stores; it declares no fields.
 */
package app.model

import io.realm.RealmObject

class PushMessage : RealmObject()
