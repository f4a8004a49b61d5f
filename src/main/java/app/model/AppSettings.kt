/*
 * Empty Realm model class: it extends RealmObject and declares no fields.
 */
package app.model

import io.realm.RealmObject

class AppSettings : RealmObject()
