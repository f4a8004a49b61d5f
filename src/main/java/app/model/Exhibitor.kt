package app.model

import io.realm.RealmObject

/** An exhibitor of the bravano list; typeName is the server's name of its Type. */
data class Exhibitor(val firm: String?, val typeName: String?) : RealmObject() {
    /** The kinds of exhibitor, in the order the list groups them. */
    enum class Type { SPONSOR, EXHIBITOR }

    /** Null for a type name that no Type has. */
    val type: Type?
        get() = Type.values().firstOrNull { it.name.equals(typeName, ignoreCase = true) }
}
