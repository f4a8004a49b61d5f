package app.response

import io.realm.RealmObject
import java.util.Date

/** The file-list reference: which dataset version the server holds. */
class FilesResponse(
    val id: Int,
    val checksum: String?,
    val updatedAt: Date?,
    val size: Long,
    val title: String?,
    val kind: String?,
    val path: String?,
    val label: String?,
    val enabled: Boolean,
    val flag: Int,
) : RealmObject()
