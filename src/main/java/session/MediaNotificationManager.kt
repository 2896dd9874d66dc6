/*
 * Watches the service's media session through its own controller and rebuilds the notification on
 * each playback-state or metadata change. The state decides the path: playing or buffering puts
 * the service in the foreground with a pause action, paused leaves the foreground but keeps the
 * notification with a play action, and any other state removes it. The constructor registers the
 * callback, so release must be called to stop updates.
 */
package session

import android.annotation.SuppressLint
import android.app.Notification
import android.content.pm.ServiceInfo
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.jaltevio.media.MediaService
import com.solrodor.news.R

/**
 * The playback notification of the service's session: shown while it plays, with the service in
 * the foreground, and while it is paused; hidden in any other state.
 */
class MediaNotificationManager @Throws(RemoteException::class) constructor(
    private val service: MediaService
) : MediaControllerCompat.Callback() {
    /**
     * Throws when the service has no session token yet, so the session must exist before this is
     * built.
     */
    private val controller = MediaControllerCompat(service, service.sessionToken!!)
    private val notificationManager = NotificationManagerCompat.from(service)

    init {
        // Low importance keeps playback updates silent.
        notificationManager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(service.getString(R.string.podcast_notification_channel))
                .build()
        )
        controller.registerCallback(this)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = update()

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) = update()

    @SuppressLint("MissingPermission")
    private fun update() {
        when (controller.playbackState?.state) {
            // Buffering counts as playing, so the foreground state and the pause button stay while
            // media loads.
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> ServiceCompat.startForeground(
                service, NOTIFICATION_ID, build(playing = true), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
            PlaybackStateCompat.STATE_PAUSED -> {
                // DETACH leaves the notification on screen as the service leaves the foreground;
                // notify then replaces it with the play version under the same id.
                ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH)
                notificationManager.notify(NOTIFICATION_ID, build(playing = false))
            }
            else -> hide()
        }
    }

    private fun build(playing: Boolean): Notification {
        // Title, subtitle and icon come from the current metadata; with no metadata they are all
        // null.
        val description = controller.metadata?.description
        val toggle = if (playing) {
            NotificationCompat.Action(android.R.drawable.ic_media_pause, service.getString(R.string.podcast_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PAUSE))
        } else {
            NotificationCompat.Action(android.R.drawable.ic_media_play, service.getString(R.string.podcast_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY))
        }
        // The single action sits at index 0, which setShowActionsInCompactView(0) shows in the
        // collapsed view; swiping the notification away sends ACTION_STOP.
        return NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_pod_notification)
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setLargeIcon(description?.iconBitmap)
            .setContentIntent(controller.sessionActivity)
            .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(toggle)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(service.sessionToken)
                    .setShowActionsInCompactView(0)
            )
            .build()
    }

    /**
     * Also the path for every state other than playing, buffering or paused.
     */
    fun hide() {
        service.stopForegroundCompat()
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Unregisters first, so no later callback can post the notification again after it is hidden.
     */
    fun release() {
        controller.unregisterCallback(this)
        hide()
    }

    private companion object {
        const val CHANNEL_ID = "media_playback"
        /**
         * The foreground notification and the posted one share this id, so each update replaces
         * the previous one.
         */
        const val NOTIFICATION_ID = 412
    }
}
