/*
 * Each setter returns its editor so calls chain, and readers see nothing until save() commits,
 * which blocks and returns whether the write succeeded.
 */
package settings

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

/**
 * The app's stored settings: the dataset reference ("preferences") and the signed-in attendee
 * ("credentials"), each in SharedPreferences. An editor writes all its fields at once in save().
 */
object SettingsAccess {
    @JvmStatic
    fun preferences(context: Context) = Preferences(context.getSharedPreferences("preferences", Context.MODE_PRIVATE))

    @JvmStatic
    fun credentials(context: Context) = Credentials(context.getSharedPreferences("credentials", Context.MODE_PRIVATE))

    class Preferences(private val prefs: SharedPreferences) {
        /** Set when a saved reference brings a checksum other than the stored one. */
        val needsSync: Boolean
            get() = prefs.getBoolean("needsSync", false)

        // Hands over the prefs themselves, not just an editor, because setChecksum must read the
        // checksum already stored.
        fun edit() = Editor(prefs)

        class Editor(private val prefs: SharedPreferences) {
            private val editor = prefs.edit()

            fun setVersion(value: Int) = apply { editor.putInt("version", value) }
            fun setChecksum(value: String?) = apply {
                editor.putString("checksum", value)
                // Compares with the committed value, not with staged ones, and only ever sets the
                // flag true: abc over abc leaves it alone, abd over abc raises it, and nothing in
                // this editor clears it.
                if (value != prefs.getString("checksum", null)) editor.putBoolean("needsSync", true)
            }
            // A null date is stored as 0 milliseconds.
            fun setUpdatedAt(value: Date?) = apply { editor.putLong("updatedAt", value?.time ?: 0L) }
            fun setSize(value: Long) = apply { editor.putLong("size", value) }
            fun setTitle(value: String?) = apply { editor.putString("title", value) }
            fun setKind(value: String?) = apply { editor.putString("kind", value) }
            fun setPath(value: String?) = apply { editor.putString("path", value) }
            fun setLabel(value: String?) = apply { editor.putString("label", value) }
            fun setEnabled(value: Boolean) = apply { editor.putBoolean("enabled", value) }
            fun setFlag(value: Int) = apply { editor.putInt("flag", value) }
            fun save() = editor.commit()
        }
    }

    class Credentials(private val prefs: SharedPreferences) {
        /**
         * Null until a token has been stored.
         */
        val accessToken: String?
            get() = prefs.getString("accessToken", null)

        /**
         * Credentials need no reads while editing, so the editor gets only the SharedPreferences
         * editor.
         */
        fun edit() = Editor(prefs.edit())

        class Editor(private val editor: SharedPreferences.Editor) {
            fun setId(value: String?) = apply { editor.putString("id", value) }
            fun setEmail(value: String?) = apply { editor.putString("email", value) }
            fun setFirstName(value: String?) = apply { editor.putString("firstName", value) }
            fun setCompany(value: String?) = apply { editor.putString("company", value) }
            fun setPhone(value: String?) = apply { editor.putString("phone", value) }
            fun setLastName(value: String?) = apply { editor.putString("lastName", value) }
            fun setCity(value: String?) = apply { editor.putString("city", value) }
            // Stored as a set, so order is lost and duplicates collapse: speaker, speaker becomes
            // a single speaker.
            fun setTags(value: List<String>?) = apply { editor.putStringSet("tags", value?.toSet()) }
            fun save() = editor.commit()
        }
    }
}
