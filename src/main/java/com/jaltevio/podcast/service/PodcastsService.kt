/*
 * Runs a podcast media browser service that owns a MediaSession, feeds it from PlaybackController
 * and MetadataLoader, and serves a browse tree from MediaRepository. PlaybackController reports
 * back through the PlaybackCallbacks overrides, which switch the session's active flag, register
 * or unregister the pause command receiver, and arm or cancel a delayed self-stop. onCreate must
 * run first, because most other methods dereference the nullable fields it fills with !!. Browsing
 * goes through onGetRoot, which gives disabled or unallowed callers an empty root, and then
 * onLoadChildren, which answers at once or detaches the result until a repository refresh
 * completes.
 */
package com.jaltevio.podcast.service

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import logging.ErrorLogger
import config.PodcastsConfig
import media.CallerValidator
import media.MediaNotificationManager
import data.MediaRepository
import playback.MetadataLoader
import playback.PlaybackController
import playback.ServiceCallbacks
import java.lang.ref.WeakReference

class PodcastsService : MediaBrowserServiceCompat(), PlaybackController.PlaybackCallbacks {
    private var repository: MediaRepository? = null
    private var playbackController: PlaybackController? = null
    private var mediaSession: MediaSessionCompat? = null
    private var notificationManager: MediaNotificationManager? = null
    private var extras: Bundle? = null
    private var callerValidator: CallerValidator? = null
    private var commandReceiver: CommandReceiver? = null

    /**
     * Built when the instance is constructed, so it exists before onCreate and can be used by
     * every callback; it posts to the main looper.
     */
    private val stopHandler: StopHandler = StopHandler(this)

    /**
     * FLAG_IMMUTABLE is added only from API 23, where it exists; FLAG_UPDATE_CURRENT makes a later
     * getActivity call with the same request code update the existing intent instead of creating
     * another.
     */
    private val pendingIntentFlags: Int
        get() = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * On an ACTION_REFRESH broadcast, forces a repository refresh with true as the second argument
     * and passes no result and no parent id to onMediaRetrieved, so only the playback status
     * changes.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ErrorLogger.logger.log("#mediaRefreshedReceiver")
            repository!!.refresh(
                object : MediaRepository.LoadCallback {
                    override fun onRefreshComplete(success: Boolean) {
                        onMediaRetrieved(success, null, null)
                    }
                },
                true
            )
        }
    }

    /**
     * On failure, sets error code 1 on the controller and sends null to any waiting browser
     * result; on success, clears the error status and sends the repository's items for the parent.
     */
    private fun onMediaRetrieved(
        success: Boolean,
        result: Result<MutableList<MediaItem>>?,
        parentMediaId: String?
    ) {
        ErrorLogger.logger.log("#onMediaRetrieved %s", success)
        if (!success) {
            playbackController!!.updateStatus(
                PlaybackController.PlaybackError.create(1, "Unable to retrieve metadata")
            )
            // A null result tells the browser that the load failed.
            result?.sendResult(null)
            return
        }
        playbackController!!.updateStatus(null)
        // The safe call skips evaluating its argument when result is null, so the
        // refresh-broadcast path, which passes a null parentMediaId, never reaches
        // parentMediaId!!.
        result?.sendResult(repository!!.itemsFor(parentMediaId!!))
    }

    override fun showNotification() {
        notificationManager!!.show()
    }

    /**
     * Deactivates the session, stops listening for pause commands, arms the stop timer and leaves
     * the foreground with the notification removed; the service stops 30 s later unless playback
     * starts again first.
     */
    override fun onPlaybackStopped() {
        mediaSession!!.isActive = false
        commandReceiver!!.unregister()
        // Clearing pending messages first keeps at most one delayed stop queued.
        stopHandler.removeCallbacksAndMessages(null)
        stopHandler.sendEmptyMessageDelayed(0, STOP_DELAY.toLong())
        stopForeground(true)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        mediaSession!!.setPlaybackState(state)
    }

    /**
     * Cancels any pending delayed stop, so playing again within 30 s of a stop keeps the service
     * alive.
     */
    override fun onPlaybackStarted() {
        mediaSession!!.isActive = true
        stopHandler.removeCallbacksAndMessages(null)
        commandReceiver!!.register()

        // The service needs to continue running even after the bound client (usually a MediaController)
        // disconnects, otherwise the music playback will stop.
        // Calling startService(Intent) will keep the service running until it is explicitly killed.
        startService(Intent(applicationContext, PodcastsService::class.java))
    }

    /**
     * The order of construction matters: the repository comes before the loader and controller
     * that take it, and the session comes after the controller because its callback is the
     * controller's playbackCallbacks().
     */
    override fun onCreate() {
        super.onCreate()
        ErrorLogger.logger.log("#onCreate")

        val appContainer = PodcastsConfig.appContainer()
        val activityClass = appContainer.activityClass()
        val contentSource = appContainer.contentSource()
        val database = appContainer.database()
        val schedulerProvider = appContainer.rxComponents().scheduler()

        // Initialize the hierarchy
        repository = MediaRepository(contentSource, schedulerProvider)
        callerValidator = CallerValidator(this)

        val metadataLoader = MetadataLoader(
            applicationContext,
            repository!!,
            object : MetadataLoader.MetadataCallback {
                // These callbacks read mediaSession and playbackController through the fields, so
                // they use the instances assigned later in onCreate.
                override fun onMetadataLoaded(metadata: MediaMetadataCompat) {
                    mediaSession!!.setMetadata(metadata)
                }

                // The progress value is ignored; each report just asks the controller to prepare.
                override fun onProgress(progress: Int) {
                    playbackController!!.prepare()
                }

                override fun onError() {
                    playbackController!!.updateStatus(
                        PlaybackController.PlaybackError.create(1, "Unable to retrieve metadata")
                    )
                }

                override fun onQueueLoaded(title: String?, queue: List<QueueItem>?) {
                    mediaSession!!.setQueue(queue)
                    mediaSession!!.setQueueTitle(title)
                }
            }
        )

        val serviceCallbacks = ServiceCallbacks(this)

        playbackController =
            PlaybackController(this, repository!!, metadataLoader, serviceCallbacks, database)

        // Start a new MediaSession
        mediaSession = MediaSessionCompat(this, "com.jaltevio.podcasts.PodcastService")
        // Publishing the token lets connected browser clients obtain a controller for this
        // session.
        sessionToken = mediaSession!!.sessionToken
        mediaSession!!.setCallback(playbackController!!.playbackCallbacks())
        // Tapping the session's UI entry opens the configured activity class.
        val mediaActivityPendingIntent = PendingIntent.getActivity(
            applicationContext,
            99 /* request code */, Intent(applicationContext, activityClass),
            pendingIntentFlags
        )
        mediaSession!!.setSessionActivity(mediaActivityPendingIntent)
        extras = Bundle()
        mediaSession!!.setExtras(extras)
        playbackController!!.updateStatus(null)

        // A RemoteException is rethrown unchecked, so service creation fails instead of continuing
        // without a notification manager.
        notificationManager = try {
            MediaNotificationManager(this)
        } catch (e: RemoteException) {
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }

        // Register a receiver for media content refresh broadcasts
        val refreshFilter = IntentFilter(ACTION_REFRESH)
        registerReceiver(refreshReceiver, refreshFilter)
        // Created here but not registered; registration waits for onPlaybackStarted.
        commandReceiver = CommandReceiver()
    }

    /**
     * Detaches the controller's callbacks and the session callback before release, so neither
     * calls back into the destroyed service; unregister is a no-op if the command receiver was
     * never registered.
     */
    override fun onDestroy() {
        ErrorLogger.logger.log("#onDestroy")
        unregisterReceiver(refreshReceiver)
        commandReceiver!!.unregister()
        playbackController!!.setCallbacks(null)
        notificationManager!!.hide()
        stopHandler.removeCallbacksAndMessages(null)
        mediaSession!!.setCallback(null)
        mediaSession!!.release()
    }

    /**
     * Both refusal cases still return a root, so the connection succeeds and transport control
     * through the session keeps working; onLoadChildren answers the empty root with an empty list.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        // Verify the caller.
        ErrorLogger.logger.log(
            "#OnGetRoot: clientPackageName=%s ; clientUid=%s ; rootHints=%s",
            clientPackageName, clientUid, rootHints
        )
        if (!PodcastsConfig.isEnabled()) {
            ErrorLogger.logger.log("Podcasts disabled for this app.")
            return BrowserRoot(MEDIA_ID_EMPTY_ROOT, null)
        }
        if (!callerValidator!!.isAllowed(this, clientPackageName, clientUid)) {
            ErrorLogger.logger.log(
                "OnGetRoot: Browsing NOT ALLOWED for unknown caller. Returning empty browser root so all apps can use MediaController." +
                        clientPackageName
            )
            return BrowserRoot(MEDIA_ID_EMPTY_ROOT, null)
        }
        return BrowserRoot(MEDIA_ID_ROOT, null)
    }

    override fun onLoadChildren(
        parentMediaId: String,
        result: Result<MutableList<MediaItem>>
    ) {
        ErrorLogger.logger.log("#OnLoadChildren: parentMediaId=%s", parentMediaId)
        val mediaItems: MutableList<MediaItem>
        if (MEDIA_ID_EMPTY_ROOT == parentMediaId) {
            mediaItems = java.util.ArrayList()
        } else {
            // Load childrens from MediaRepository
            if (repository!!.isLoaded()) {
                mediaItems = repository!!.itemsFor(parentMediaId)
            } else {
                // detach() lets the method return without a result; onMediaRetrieved sends it when
                // the refresh callback fires.
                result.detach()
                repository!!.refresh(
                    object : MediaRepository.LoadCallback {
                        override fun onRefreshComplete(success: Boolean) {
                            onMediaRetrieved(success, result, parentMediaId)
                        }
                    }
                )
                return
            }
        }
        result.sendResult(mediaItems)
    }

    /**
     * A command intent with CMD_PAUSE pauses playback, and other commands under that action are
     * ignored.
     */
    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        val intentAction = startIntent?.action
        val command = startIntent?.getStringExtra(CMD_NAME)
        ErrorLogger.logger.log("#onStartCommand %s, %s", intentAction, command)
        if (MDIA_INTENT_ACTION == intentAction) {
            if (CMD_PAUSE == command) {
                playbackController!!.pause()
            }
        } else {
            // Intents without the command action, and the null intent of a sticky restart, go to
            // MediaButtonReceiver, which forwards media button key events to the session callback.
            MediaButtonReceiver.handleIntent(mediaSession, startIntent)
        }
        // Reset the delay handler to enqueue a message to stop the service if
        // nothing is playing.
        stopHandler.removeCallbacksAndMessages(null)
        // Every start request re-arms the 30 s stop, so a service started only to handle a button
        // press stops again if playback is not running.
        stopHandler.sendEmptyMessageDelayed(0, STOP_DELAY.toLong())
        // With START_STICKY the system may recreate the service and call this with a null intent,
        // which the else branch passes to MediaButtonReceiver.
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Stops the service when the app's task is removed, even during playback.
        stopSelf()
    }

    /*
    * A simple handler that stops the service if playback is not active (playing)
    */
    private class StopHandler(service: PodcastsService) :
        Handler(Looper.getMainLooper()) {
        /**
         * The weak reference keeps a queued delayed message from holding a destroyed service in
         * memory.
         */
        private val serviceRef: WeakReference<PodcastsService> = WeakReference(service)
        override fun handleMessage(msg: Message) {
            val service = serviceRef.get()
            if (service != null) {
                // When the controller has no player, this message does nothing and the service
                // keeps running.
                if (service.playbackController!!.player() != null) {
                    // A null player at this point counts as not playing.
                    val isPlaying = service.playbackController?.player()?.isPlaying ?: false
                    if (isPlaying) {
                        ErrorLogger.logger.log("Ignoring delayed stop since the media player is in use.")
                        return
                    }
                    ErrorLogger.logger.log("Stopping service with delay handler.")
                    service.stopSelf()
                }
            }
        }

    }

    /**
     * The registered flag makes register and unregister idempotent, so onPlaybackStopped and
     * onDestroy can both call unregister without unregistering twice, which Android rejects with
     * an exception.
     */
    inner class CommandReceiver : BroadcastReceiver() {
        private val commandFilter: IntentFilter
        private var registered = false
        fun register() {
            if (!registered) {
                registerReceiver(this, commandFilter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                unregisterReceiver(this)
                registered = false
            }
        }

        /**
         * Handles the same pause command as onStartCommand, but delivered as a broadcast while
         * playback is active.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val command = intent.getStringExtra(CMD_NAME)
            if (MDIA_INTENT_ACTION == action) {
                if (CMD_PAUSE == command) {
                    playbackController!!.pause()
                }
            }
        }

        init {
            commandFilter = IntentFilter(MDIA_INTENT_ACTION)
        }
    }

    companion object {
        const val ACTION_REFRESH = "com.jaltevio.podcasts.ACTION_REFRESH"
        const val MDIA_INTENT_ACTION = "com.jaltevio.podcasts.ACTION_CMD"
        const val CMD_NAME = "CMD_NAME"
        const val CMD_PAUSE = "CMD_PAUSE"
        /**
         * The root handed to allowed callers; onLoadChildren passes it to the repository like any
         * other parent id.
         */
        const val MEDIA_ID_ROOT = "__ROOT__"
        const val MEDIA_ID_EMPTY_ROOT = "__EMPTY_ROOT__"
        /**
         * Milliseconds, as sendEmptyMessageDelayed expects: 30000 ms is the 30 s grace period
         * before a self-stop.
         */
        const val STOP_DELAY = 30000
    }


}
