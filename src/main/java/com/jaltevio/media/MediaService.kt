/*
 * Runs the media browser service for podcasts and text-to-speech: onCreate builds a
 * MediaContentProvider, a PlaybackController bridged to a MediaSessionCompat, a notification
 * manager and broadcast receivers, and later callbacks dereference them with !!. Browsers get a
 * root from onGetRoot based on user eligibility and caller validation, and onLoadChildren answers
 * from the provider at once or after an asynchronous refresh. The service passes itself to
 * PlaybackController; activateSession marks the session active, registers the command receiver and
 * starts the service, and deactivateSession undoes this and schedules a delayed stop. Commands
 * arrive as start intents or broadcasts matching commandAction, and both call handleCommand.
 */
package com.jaltevio.media

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import androidx.navigation.NavDeepLinkBuilder
import config.FlavorConfig
import concurrency.IoContext
import feature.FeatureToggle
import com.jaltevio.podcast.ui.player.fullscreen.PodcastPlayerActivity as PlayerActivity
import logging.AppLog
import analytics.PodcastAnalytics
import mapper.MetadataMapper
import mapper.TextToSpeechMapper
import content.MediaContentProvider
import playback.MediaSessionBridge
import playback.PlaybackController
import playback.PlaybackServiceHost
import playback.PlaybackStatus
import session.CallerValidator
import session.MediaCommands
import session.MediaNotificationManager
import session.MediaResultCallback
import java.lang.ref.WeakReference
import app.domain.repository.PodcastRepository
import app.domain.repository.TextToSpeechRepository
import app.domain.repository.UserRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(MediaBrowserServiceCompat::class)
class MediaService : Hilt_MediaService(), PlaybackController.Listener, MediaCommands {
    /**
     * Created in onCreate; while it is null, onGetRoot grants the full root to every caller that
     * passes the eligibility check.
     */
    private var callerValidator: CallerValidator? = null

    @Inject lateinit var repository: PodcastRepository
    @Inject lateinit var textToSpeechRepository: TextToSpeechRepository
    @Inject lateinit var configRepository: UserRepository
    @Inject lateinit var ioContext: IoContext
    @Inject lateinit var mapper: MetadataMapper
    @Inject lateinit var textToSpeechMapper: TextToSpeechMapper
    @Inject lateinit var flavorConfig: FlavorConfig
    @Inject lateinit var podcastAnalytics: PodcastAnalytics
    lateinit var sessionActivity: Class<*>
    lateinit var podcastDeepLinkBuilder: NavDeepLinkBuilder

    /**
     * These are all assigned in onCreate and dereferenced with !! elsewhere, so no callback may
     * run before onCreate or after onDestroy releases them.
     */
    private var contentProvider: MediaContentProvider? = null
    private var playbackManager: PlaybackController? = null
    private var commandReceiver: CommandReceiver? = null
    private var mediaSession: MediaSessionCompat? = null
    private var notificationManager: MediaNotificationManager? = null
    private var sessionExtras: Bundle? = null

    /**
     * Posts on the main looper and holds the service only weakly, so a queued stop message does
     * not keep a destroyed service reachable.
     */
    private val stopHandler = DelayedStopHandler(this)

    /**
     * FLAG_IMMUTABLE exists from API 23 and Android requires a mutability flag on PendingIntents
     * from API 31; FLAG_UPDATE_CURRENT refreshes extras of a matching existing intent.
     */
    private val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * A failure sets a failure status and sends a null result, which the browser takes as an error.
     * Because of the safe call, parentMediaId is only unwrapped when result is non-null, so the
     * refresh path may pass null for both.
     */
    private fun sendMediaResult(
        success: Boolean,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>?,
        parentMediaId: String?,
        isFromRefresh: Boolean
    ) {
        AppLog.tree.log("#onMediaRetrieved %s", success)
        if (!success) {
            playbackManager!!.setStatus(PlaybackStatus.Failure.create(1, "Unable to retrieve metadata"))
            result?.sendResult(null)
        } else {
            // A refresh broadcast keeps the current status; only a browser request clears it on
            // success.
            if (!isFromRefresh) {
                playbackManager!!.setStatus(null)
            }
            result?.sendResult(contentProvider!!.getChildren(parentMediaId!!))
        }
    }

    /**
     * From API 30 the int overload with STOP_FOREGROUND_REMOVE replaces the boolean one; both drop
     * the foreground notification.
     */
    fun stopForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
    }

    override fun stopNotification() {
        notificationManager!!.hide()
    }

    /**
     * onStartCommand and CommandReceiver both compare against this action, and the receiver's
     * filter is built from it.
     */
    override val commandAction: String
        get() = "com.jaltevio.media.ACTION_CMD"

    override fun deactivateSession() {
        mediaSession!!.isActive = false
        // Safe to call when never registered, because CommandReceiver tracks its own started flag.
        commandReceiver!!.unregister()
        // The service stops 30 s later unless playback resumes first (activateSession cancels it).
        stopHandler.sendEmptyMessageDelayed(0, 30000)
    }

    override fun updatePlaybackState(newState: PlaybackStateCompat) {
        mediaSession!!.setPlaybackState(newState)
    }

    override fun activateSession() {
        mediaSession!!.isActive = true
        // Cancels a delayed stop queued by deactivateSession, so resumed playback is not cut off.
        stopHandler.removeCallbacksAndMessages(null)
        commandReceiver!!.register()
        // The start intent has no action, so onStartCommand hands it to MediaButtonReceiver, which
        // ignores intents that are not media button events.
        startService(Intent(applicationContext, MediaService::class.java))
    }

    /**
     * The suppression covers the pre-API-34 registerReceiver call, which takes no export flag.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate() {
        super.onCreate()
        AppLog.tree.log("#onCreate")

        // The provider must exist first, because the bridge and the controller both receive it.
        contentProvider = MediaContentProvider(repository, textToSpeechRepository, mapper, textToSpeechMapper, ioContext)
        callerValidator = CallerValidator(this)

        // Relays provider metadata and queue changes into the media session; a queue skip ignores
        // the index and only refreshes the controller's queue.
        var metadataCallbackHandler: MediaSessionBridge.Callback = object : MediaSessionBridge.Callback {
            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                mediaSession!!.setMetadata(metadata)
            }

            override fun onQueueChanged(title: String, newQueue: List<MediaSessionCompat.QueueItem>) {
                mediaSession!!.setQueue(newQueue)
                mediaSession!!.setQueueTitle(title)
            }

            override fun onSkipToQueueItem(queueIndex: Int) {
                if (playbackManager != null) {
                    playbackManager!!.refreshQueue()
                }
            }

            override fun onError() {
                if (playbackManager != null) {
                    playbackManager!!.setStatus(PlaybackStatus.Failure.create(1, "Unable to retrieve metadata"))
                }
            }
        }
        val mediaSessionBridge = MediaSessionBridge(applicationContext, contentProvider!!, metadataCallbackHandler)
        val mediaServiceHost = PlaybackServiceHost(this)
        // The controller receives this service as its first argument, and the session callback
        // below comes from it, so transport controls reach the controller.
        playbackManager = PlaybackController(this, contentProvider!!, mediaSessionBridge, mediaServiceHost, podcastAnalytics)

        mediaSession = MediaSessionCompat(this, "com.jaltevio.media.MediaService")
        // Publishing the token lets connected browsers build a MediaController for this session.
        sessionToken = mediaSession!!.sessionToken
        mediaSession!!.setCallback(playbackManager!!.sessionCallback())

        sessionActivity = PlayerActivity::class.java
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        val openActivityIntent = packageManager.getLaunchIntentForPackage(applicationContext.packageName)

        mediaSession!!.setSessionActivity(PendingIntent.getActivity(applicationContext, 99, openActivityIntent, pendingIntentFlags))

        sessionExtras = Bundle()
        mediaSession!!.setExtras(sessionExtras)

        // Clears any failure status, as the success path of sendMediaResult does.
        playbackManager!!.setStatus(null)

        try {
            // A RemoteException aborts onCreate with an IllegalStateException, so the service
            // never runs without a notification manager.
            notificationManager = MediaNotificationManager(this)
        } catch (e: RemoteException) {
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }
        val filter = IntentFilter("com.jaltevio.media.ACTION_REFRESH")
        // From API 34 a runtime receiver must state its export status; RECEIVER_NOT_EXPORTED keeps
        // other apps from triggering a refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.registerReceiver(mediaRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.registerReceiver(mediaRefreshReceiver, filter)
        }

        // Created here but registered only when activateSession runs.
        commandReceiver = CommandReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.tree.log("#onDestroy")
        // Matches the unconditional registration in onCreate; the command receiver guards itself
        // with its started flag.
        unregisterReceiver(mediaRefreshReceiver)
        commandReceiver!!.unregister()
        playbackManager!!.setListener(null)
        notificationManager!!.release()
        stopHandler.removeCallbacksAndMessages(null)
        mediaSession!!.setCallback(null)
        mediaSession!!.release()
    }

    /**
     * Returns __ROOT__ for allowed callers and __EMPTY_ROOT__ otherwise; an empty root still lets
     * a client connect and control playback without browsing.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot {
        AppLog.tree.log("#OnGetRoot: clientPackageName=$clientPackageName ; clientUid=$clientUid ; rootHints=$rootHints")

        // Either general eligibility or the text-to-speech entitlement unlocks browsing.
        if (configRepository.isEligible()
            || configRepository.hasEntitlement(FeatureToggle.TEXT_TO_SPEECH)
        ) {
            callerValidator?.let {
                return if (it.isAllowed(this, clientPackageName, clientUid)) {
                    MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null)
                } else {
                    AppLog.tree.log(
                        "OnGetRoot: Browsing NOT ALLOWED for unknown caller. " +
                                "Returning empty browser root so all apps can use MediaController." +
                                clientPackageName
                    )
                    MediaBrowserServiceCompat.BrowserRoot("__EMPTY_ROOT__", null)
                }
            }
            // Reached only when callerValidator is null.
            return MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null)
        }

        AppLog.tree.log("Media disabled for this app.")
        return MediaBrowserServiceCompat.BrowserRoot("__EMPTY_ROOT__", null)
    }


    override fun onLoadChildren(parentMediaId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
        AppLog.tree.log("#OnLoadChildren: parentMediaId=%s", parentMediaId)
        if ("__EMPTY_ROOT__" == parentMediaId) {
            // An empty list rather than null, so the browser sees a successful, empty load.
            result.sendResult(ArrayList())
        } else if (contentProvider!!.isReady()) {
            result.sendResult(contentProvider!!.getChildren(parentMediaId))
        } else {
            // Content is loaded asynchronously; the result is sent once it is available
            result.detach()
            val mediaCallback: MediaResultCallback = object : MediaResultCallback {
                override fun onRefreshComplete(success: Boolean) {
                    sendMediaResult(success, result, parentMediaId, false)
                }
            }
            // The provider calls back once loading ends, and sendMediaResult then answers the
            // detached result.
            contentProvider!!.refresh(mediaCallback)
        }
    }

    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        val action: String? = startIntent?.action
        val command = startIntent?.getStringExtra(commandExtraKey)
        AppLog.tree.log("#onStartCommand $action, $command")

        // Anything other than the command action, including a null or empty action, goes to
        // MediaButtonReceiver; the command action with a missing or different command does
        // nothing.
        if (action == null || action.isEmpty() || commandAction != action) {
            MediaButtonReceiver.handleIntent(mediaSession, startIntent)
        } else if (command != null && !command.isEmpty() && commandValue == command) {
            playbackManager!!.handleCommand()
        }

        // START_STICKY asks the system to recreate the service after a kill and call
        // onStartCommand with a null intent, which takes the media button branch.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // Swiping the app from recents ends foreground state and the service even while playing.
        stopForegroundCompat()
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    // Stops the service when triggered, unless the media player is still playing
    private class DelayedStopHandler(service: MediaService) : Handler(Looper.getMainLooper()) {
        private val serviceRef = WeakReference(service)

        override fun handleMessage(msg: Message) {
            // If the service has already been collected, the message is dropped.
            val service = serviceRef.get()

            if (service != null) {
                // Stops only when the controller reports a player that is not playing; with no
                // player the message does nothing.
                if (service.playbackManager!!.mediaPlayer() != null) {
                    val playback = service.playbackManager?.mediaPlayer()
                    if (playback != null && playback.isPlaying) {
                        AppLog.tree.log("Ignoring delayed stop since the media player is in use.")
                        return
                    }
                    AppLog.tree.log("Stopping service with delay handler.")
                    service.stopSelf()
                }
            }
        }
    }

    /**
     * Registered in activateSession and removed in deactivateSession or onDestroy; the started
     * flag keeps it from being registered twice or unregistered while not registered.
     */
    inner class CommandReceiver : BroadcastReceiver() {

        private var started: Boolean = false

        private val filter: IntentFilter = IntentFilter(commandAction)

        fun register() {
            if (!started) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from sending
                    // playback commands.
                    registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    registerReceiver(this, filter)
                }
                started = true
            }
        }

        fun unregister() {
            if (started) {
                unregisterReceiver(this)
                started = false
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            val command = intent.getStringExtra(commandExtraKey)

            // Same action and command check as onStartCommand, for commands sent as broadcasts
            // while the session is active.
            if (commandAction == action && commandValue == command) {
                playbackManager!!.handleCommand()
            }
        }
    }

    /**
     * Property initializers run at construction, so this receiver exists by the time onCreate
     * registers it.
     */
    private val mediaRefreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.tree.log("#mediaRefreshedReceiver")
            val mediaCallback: MediaResultCallback = object : MediaResultCallback {
                override fun onRefreshComplete(success: Boolean) {
                    // No browser request is waiting, so result and parent id are null and only the
                    // status update matters.
                    sendMediaResult(success, null, null, true)
                }
            }
            contentProvider!!.refresh(mediaCallback, true)
        }
    }
}
