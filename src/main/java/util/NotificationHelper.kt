/*
 * Builds a low-importance notification with the system download icon, first creating its channel
 * when the manager has none with that id.
 */
package util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationHelper {
    /** A notification on the given channel, which is created when missing. */
    fun createNotification(context: Context, title: String, text: String, channel: String): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(channel) == null) {
            // The channel id also serves as its user-visible name.
            manager.createNotificationChannel(NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW))
        }
        return Notification.Builder(context, channel)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .build()
    }
}
