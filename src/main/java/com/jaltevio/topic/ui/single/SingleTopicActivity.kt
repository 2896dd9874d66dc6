/*
 * Shows a single topic: onCreate reads the topic key and title from the intent extras, loads the
 * topic through an Rx Single, and puts a podcast or topic fragment into the detail container under
 * a key-based tag, so a recreated activity finds it again. A toolbar item toggles whether the
 * topic is selected. The isTopicSelected flag and a copy of the topic are flipped before the
 * database write and flipped back if it fails. A signed-out user is sent to login first, and the
 * sign-in callback retries the action. When podcasts are enabled, a mini player fragment and a
 * real media browser controller follow the activity lifecycle (create, start, stop, destroy);
 * otherwise a no-op controller stands in. A one-second debounced timer offers the add-topic
 * feature discovery, and it is dropped if the activity stops first.
 */
package com.jaltevio.topic.ui.single

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser
import bd.PodcastFragments
import bd.TopicDetailView
import cb.SsoEventListener
import ce.FeatureTooltipHelper
import ce.TabletChecker
import ce.ToolbarUtils
import com.google.android.material.appbar.AppBarLayout
import com.jaltevio.domain.model.Topic
import dagger.hilt.android.AndroidEntryPoint
import ee.SsoErrorHandler
import podcastplayer.PodcastMiniPlayerFragment
import fe.DeepLinkParser
import ib.FeatureBundles
import ib.FeatureDiscoveryFeature
import ib.FeatureDiscoveryHost
import ib.FeatureDiscoveryManager
import ib.MissingViewException
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import logging.ErrorLogger
import analytics.ShortcutsAnalyticsRepository
import qa.TopicAnalyticsRepository
import com.jaltevio.topic.R.dimen as DimenIds
import com.jaltevio.topic.R.drawable as DrawableIds
import com.jaltevio.topic.R.menu as MenuIds
import com.jaltevio.topic.R.string as StringIds
import com.jaltevio.topic.R.id as ViewIds
import ra.SsoRepository
import com.jaltevio.topic.databinding.ActivityTopicBinding
import se.TopicDetailHost
import activityresult.ActivityResultEvent
import activityresult.ActivityResultProcessor
import bus.AppEventBus
import com.jaltevio.topic.ui.page.TopicFragment
import app.domain.repository.TopicRepository
import ud.Debouncer
import ud.ThreadUtils
import vb.AuthNavigation
import config.FlavorConfig
import topicsreload.TopicsReloadEvent as TopicsChangedEvent
import ui.AnimationUtils
import ui.SnackbarHelper
import ad.MediaBrowserController
import ad.MediaBrowserControllerImpl
import ad.NoOpMediaBrowserController

/**
 * The injected fields below are filled by the Hilt-generated base class, so they are only usable
 * from onCreate onwards.
 */
@AndroidEntryPoint(BaseTopicActivity::class)
class SingleTopicActivity : Hilt_SingleTopicActivity(),
    TopicDetailHost,
    TopicDetailView,
    FeatureDiscoveryHost {

    /**
     * Read through isPodcastsEnabled to decide on the mini player and which media browser
     * controller to create.
     */
    @Inject
    lateinit var flavorConfig: FlavorConfig
    /**
     * Checked on every add/remove click; a signed-out user is routed to login instead of a write.
     */
    @Inject
    lateinit var ssoRepository: SsoRepository
    @Inject
    lateinit var authNavigation: AuthNavigation
    /**
     * Source for loading the topic, refreshing it and writing its selection state.
     */
    @Inject
    lateinit var topicRepository: TopicRepository
    @Inject
    lateinit var topicAnalyticsRepository: TopicAnalyticsRepository
    @Inject
    lateinit var shortcutsAnalyticsRepository: ShortcutsAnalyticsRepository
    @Inject
    lateinit var featureDiscoveryManager: FeatureDiscoveryManager

    /**
     * The binding is inflated on first use, which is setContentView in onCreate. NONE skips
     * locking, so it must only be touched on the main thread.
     */
    private val binding: ActivityTopicBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTopicBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Null until loadTopic succeeds; afterwards it is only replaced by copies, never reset to
     * null.
     */
    private var topic: Topic? = null

    /**
     * Set by showTopicFragment or found by tag after recreation; while non-null, applyTopic does
     * not add another fragment.
     */
    private var currentFragment: Fragment? = null
    /**
     * Pending feature-discovery timer; disposed before rescheduling and in onStop.
     */
    private var debounceDisposable: Disposable? = null

    /**
     * Working selection state: taken from the loaded topic, flipped before each write and flipped
     * back on failure.
     */
    private var isTopicSelected: Boolean = false

    /**
     * Bound to the main looper so posted menu-icon updates run on the UI thread after the current
     * message.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Remembered only when login is needed, so the sign-in callback can retry with the same item.
     */
    private var addRemoveMenuItem: MenuItem? = null

    /**
     * Each access asks the scheduler provider for a fresh transformer.
     */
    private val subscribeScheduler: CompletableTransformer
        get() = schedulerProvider().completableTransformer()

    private val singleTransformer: SingleTransformer<Topic, Topic>
        get() = schedulerProvider().singleTransformer()

    /**
     * Built from whatever topic holds at the moment it is read, so it reflects the latest toggled
     * copy.
     */
    private val topicBundle: Bundle
        get() = FeatureBundles.create(topic)

    /**
     * Passed to authNavigation.showLogin; it receives the outcome of the login started from
     * onAddRemoveClicked.
     */
    private val ssoEventListener = object : SsoEventListener {
        override fun onSsoError(ssoError: SsoError) {
            // The root view of the content is used as the anchor for the error display.
            val parentView: View = findViewById<View>(android.R.id.content)!!.rootView
            SsoErrorHandler.handle(ssoError, parentView, this@SingleTopicActivity)
        }

        // Neither argument is inspected; onAddRemoveClicked checks the login state itself, so a
        // user who is still signed out gets the login prompt again.
        override fun onSsoEvent(userInfo: SsoResult<SsoUser>, ssoEventOrigin: SsoEvent.SsoEventOrigin) {
            // Retry the add/remove action once the user has signed in
            onAddRemoveClicked(addRemoveMenuItem)
        }
    }

    /**
     * Podcast topics get a PodcastFragments instance and other topics a TopicFragment; only the
     * latter is returned by currentTopicFragment.
     */
    private val createTopicFragment: (Topic) -> Fragment = {
        if (it.isPodcast) {
            PodcastFragments.newInstance(it.key)
        } else {
            TopicFragment.newInstance(it.key)
        }
    }

    /**
     * Assigned in onCreate before create() is called; every lifecycle and media-browser method
     * below relies on that.
     */
    private lateinit var mediaBrowserController: MediaBrowserController

    /**
     * Null both when no fragment is shown and when the shown fragment is a podcast fragment, so
     * new-article clicks and activity results then reach no fragment.
     */
    override fun currentTopicFragment(): TopicFragment? = currentFragment as? TopicFragment

    override fun showMessage(message: String) {
        SnackbarHelper.showMessage(binding.clTopicDetail, null, message)
    }

    override fun showMessageWithAction(
        message: String,
        dismissBtnMessage: String,
        undoClickListener: View.OnClickListener
    ) {
        SnackbarHelper.showUndoMessage(
            binding.clTopicDetail, null, message, dismissBtnMessage, undoClickListener
        )
    }

    /**
     * Errors use the same plain snackbar on clTopicDetail as showMessage.
     */
    override fun showError(message: String) {
        SnackbarHelper.showMessage(binding.clTopicDetail, null, message)
    }

    override fun showMiniPlayer() {
        showPlaybackControls(false)
    }

    override fun showMiniPlayerAnimated() {
        showPlaybackControls(true)
    }

    override fun refreshMiniPlayer() {
        miniPlayerFragment?.refreshPlayer()
    }

    /**
     * Both the container view and the fragment are hidden; commitAllowingStateLoss lets this run
     * even after the state has been saved.
     */
    override fun hideMiniPlayer() {
        ErrorLogger.debug("hidePlaybackControls")
        binding.mcvPodcastsMiniPlayer.visibility = View.GONE
        miniPlayerFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
        }
    }

    /**
     * scrollOffset is 0 when the app bar is fully expanded and negative when it is collapsed; with
     * an offset of -40 the button is pushed down by 80 pixels.
     */
    override fun showNewArticlesButton(topicKey: String) {
        // Keep the button clear of the app bar while it is scrolled
        if (scrollOffset < 0) {
            binding.includeTopicNewArticles.btnTopicNewArticles.translationY = (-scrollOffset * 2).toFloat()
        }

        AnimationUtils.showWithAnimation(binding.includeTopicNewArticles.btnTopicNewArticles)
    }

    override fun hideNewArticlesButton(topicKey: String) {
        AnimationUtils.hideWithAnimation(binding.includeTopicNewArticles.btnTopicNewArticles)
    }

    override fun provideViewPool(): RecyclerView.RecycledViewPool? = recycledViewPool

    /**
     * Updated by the app bar listener in setupAppBar; it stays 0 or below.
     */
    private var scrollOffset: Int = 0
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null

    /**
     * Stays null when podcasts are disabled, which makes showing, hiding and refreshing the
     * fragment no-ops.
     */
    private var miniPlayerFragment: PodcastMiniPlayerFragment? = null

    /**
     * Re-read from flavorConfig on every access.
     */
    private val isPodcastsEnabled: Boolean
        get() {
            return flavorConfig.arePodcastsEnabled()
        }

    /**
     * setContentView must come before ToolbarUtils and any findViewById. Missing extras become
     * empty strings, and an empty key is still passed to loadTopic.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val activityTitle = intent.getStringExtra("activity_title") ?: ""
        val topicKey = intent.getStringExtra("topic_key") ?: ""

        ToolbarUtils.setup(
            binding.tbTopicDetail, schedulerProvider(),
            this, findViewById(android.R.id.content), activityTitle
        )

        setupAppBar()

        addMiniPlayer()

        mediaBrowserController = createMediaBrowserController()
        mediaBrowserController.create()

        loadTopic(topicKey)
        // Runs alongside loadTopic; any refresh failure is swallowed by runCatching.
        lifecycleScope.launch { runCatching { topicRepository.refreshTopic(topicKey, false) } }
        // Shortcut opens are tracked only on a fresh launch, so a recreation does not count the
        // same open twice.
        if (savedInstanceState == null) {
            if (isShortcutIntent(intent)) {
                trackShortcutTopic(intent)
            }
        } else {
            // The fragment manager recreates the fragment under its tag; finding it here lets
            // applyTopic skip showTopicFragment.
            restoreCurrentFragment(topicKey)
        }

        scheduleAddTopicFeature()
    }

    private fun setupAppBar() {
        binding.ablTopicDetail.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            scrollOffset = verticalOffset
        })

        val bottomSpace =
            resources.getDimensionPixelSize(DimenIds.single_topic_new_article_button_bottom_margin)
        // A lambda is passed so the click looks up the fragment at click time, because no fragment
        // exists yet during onCreate.
        setNewArticleButton(
            binding.includeTopicNewArticles.btnTopicNewArticles,
            { currentTopicFragment() },
            bottomSpace
        )
    }

    /**
     * A recreated activity reuses the restored fragment; otherwise a new one is added to the
     * container, whose visibility is handled separately.
     */
    private fun addMiniPlayer() {
        if (isPodcastsEnabled) {
            // A recreated activity keeps the fragment it restored
            miniPlayerFragment = supportFragmentManager.findFragmentById(ViewIds.mcvPodcastsMiniPlayer) as? PodcastMiniPlayerFragment
            if (miniPlayerFragment != null) return
            miniPlayerFragment = PodcastMiniPlayerFragment.newInstance()
            miniPlayerFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(ViewIds.mcvPodcastsMiniPlayer, it)
                    .commit()
            }
        } else {
            ErrorLogger.debug("Podcasts disabled")
        }
    }

    private fun restoreCurrentFragment(topicKey: String) {
        currentFragment = supportFragmentManager.findFragmentByTag(tagFor(topicKey))
    }

    /**
     * For example, the key "world" gives the tag "SingleTopicActivity_world".
     */
    private fun tagFor(topicKey: String) = "${TAG}_${topicKey}"

    private fun isShortcutIntent(intent: Intent): Boolean {
        return DeepLinkParser.isFromShortcut(intent)
    }

    /**
     * The key may be null here when the extra is missing, and it is passed on as is.
     */
    private fun trackShortcutTopic(intent: Intent) {
        val topicKey = intent.getStringExtra("topic_key")
        shortcutsAnalyticsRepository.trackTopicOpened(topicKey)
    }

    /**
     * A null topic from the repository fails the Single through !!, so it takes the same error
     * path as a failed query. A success is tracked first and then applied.
     */
    private fun loadTopic(topicKey: String) {
        addDisposable(
            rxSingle { topicRepository.getTopic(topicKey)!! }.doOnSuccess(::trackTopicView)
                .compose(singleTransformer)
                .subscribe(
                    ::applyTopic
                ) { throwable ->
                    ErrorLogger.error(throwable)
                    val errorTxt = getString(StringIds.snackbar_topic_loading_error)
                    showError(errorTxt)
                }
        )
    }

    /**
     * While topic is null the menu stays empty; applyTopic calls invalidateOptionsMenu, so the
     * menu is built again once the topic arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (topic == null) return true

        menuInflater.inflate(MenuIds.menu_topic_detail, menu)
        updateMenuIcon(menu.findItem(ViewIds.action_add_remove_topic))

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Fires for every touch, key or trackball event delivered to the activity.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        topicAnalyticsRepository.trackUserInteraction()
    }

    /**
     * The tracking call is handed to ThreadUtils with the activity's disposables and scheduler
     * provider.
     */
    private fun trackTopicView(topic: Topic) {
        ThreadUtils.runInBackground(disposables(), schedulerProvider()) {
            topicAnalyticsRepository.trackTopicViewed(
                topic.key, topic.name
            )
        }
    }

    /**
     * The add/remove item is handled here but still passed to super, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.action_add_remove_topic -> {
                onAddRemoveClicked(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * When signed in, doOnSubscribe flips the flag before updateDatabase reads it, so the new
     * state is written. For example, false becomes true and then setTopicSelected(key, true, …)
     * runs. On success a snackbar appears and the icon is updated.
     */
    private fun onAddRemoveClicked(item: MenuItem?) {

        if (!ssoRepository.isLoggedIn()) {
            addRemoveMenuItem = item
            authNavigation.showLogin(
                SsoEvent.SsoEventOrigin.AddRemoveTopic,
                supportFragmentManager,
                ssoEventListener
            )
            return
        }
        addDisposable(
            updateDatabase()
                .compose(subscribeScheduler)
                .doOnSubscribe { toggleTopicSelected() }
                .subscribe({ onTopicUpdated(item) }) { throwable ->
                    ErrorLogger.error(throwable)
                    // Nothing was written, so the flag goes back to the stored state
                    toggleTopicSelected()
                }
        )
    }

    /**
     * Runs after both the write and the event post have completed.
     */
    private fun onTopicUpdated(item: MenuItem?) {
        showTopicSnackbar()
        postMenuIconUpdate(item)
    }

    /**
     * The flag is reset from the loaded topic, the menu is rebuilt to show the matching icon, and
     * a fragment is added only if none exists yet.
     */
    private fun applyTopic(topic: Topic) {
        this.topic = topic
        isTopicSelected = topic.isSelected

        invalidateOptionsMenu()
        if (currentFragment == null) {
            showTopicFragment(topic)
        }
    }

    override fun isPhoneLayout(): Boolean {
        return !TabletChecker.isTablet(resources)
    }

    private fun resetAlpha(view: View?) {
        view?.alpha = 1F
    }

    /**
     * Start and stop are paired with onStop, and create and destroy with onCreate and onDestroy.
     */
    override fun onStart() {
        super.onStart()
        mediaBrowserController.start()
    }

    /**
     * Disposing the timer here means that stopping within a second cancels feature discovery; it
     * is not scheduled again on start.
     */
    override fun onStop() {
        super.onStop()
        mediaBrowserController.stop()
        Debouncer.dispose(debounceDisposable)
    }

    override fun onDestroy() {
        mediaBrowserController.destroy()
        super.onDestroy()
    }

    /**
     * The fragment's own hidden state is saved by the fragment manager; only the container's
     * visibility needs this extra key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveMiniPlayerState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreMiniPlayerVisibility(savedInstanceState)
    }

    /**
     * Only a saved true makes the container visible; otherwise it keeps its layout default.
     */
    private fun restoreMiniPlayerVisibility(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Restore mini player visibility
            if (it.getBoolean("mini_player", false)) {
                binding.mcvPodcastsMiniPlayer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * isVisible is false when the fragment is hidden, not added, or missing.
     */
    private fun saveMiniPlayerState(outState: Bundle) {
        // Save mini player visibility
        val isMiniPlayerOpen = miniPlayerFragment?.isVisible ?: false
        outState.putBoolean("mini_player", isMiniPlayerOpen)
    }

    /**
     * The fragment is tagged with tagFor so restoreCurrentFragment can find it after recreation;
     * currentFragment is set right away, even though commit runs asynchronously.
     */
    private fun showTopicFragment(topic: Topic) {
        val topicFragment = createTopicFragment(topic)
        topicFragment.setUserVisibleHint(true)

        supportFragmentManager.beginTransaction()
            .replace(ViewIds.flTopicDetail, topicFragment, tagFor(topic.key))
            .commit()

        currentFragment = topicFragment
    }

    /**
     * Returns early when there is no fragment or it is already visible, so the margin and the
     * animation are not applied again.
     */
    private fun showPlaybackControls(animate: Boolean) {
        ErrorLogger.debug("showPlaybackControls")
        val miniPlayerFragment = miniPlayerFragment ?: return
        if (miniPlayerFragment.isVisible) {
            return
        }
        supportFragmentManager.beginTransaction().show(miniPlayerFragment)
            .commitAllowingStateLoss()

        val miniPlayerLayoutParams = binding.mcvPodcastsMiniPlayer.layoutParams as CoordinatorLayout.LayoutParams
        miniPlayerLayoutParams.bottomMargin =  resources
            .getDimensionPixelSize(DimenIds.topic_detail_activity_new_article_button_bottom_margin)
        binding.mcvPodcastsMiniPlayer.visibility = View.VISIBLE

        resetAlpha(binding.mcvPodcastsMiniPlayer)

        // The non-animated path ends fully opaque; the animated path starts transparent and hands
        // the view and its height to slideInFromBottom.
        if (animate) {
            binding.mcvPodcastsMiniPlayer.alpha = 0F

            val miniPlayerHeight = resources.getDimensionPixelSize(DimenIds.podcast_mini_player_height)
            AnimationUtils.slideInFromBottom(binding.mcvPodcastsMiniPlayer, miniPlayerHeight)
        }
    }

    /**
     * Called after the toggle, so a true flag means the topic was just added.
     */
    private fun showTopicSnackbar() {
        val messageResId = if (isTopicSelected) {
            StringIds.snackbar_topic_added
        } else {
            StringIds.snackbar_topic_removed
        }
        showMessage(getString(messageResId))
    }

    private fun createMediaBrowserController(): MediaBrowserController {
        return if (isPodcastsEnabled) {
            MediaBrowserControllerImpl(this)
        } else {
            NoOpMediaBrowserController()
        }
    }

    /**
     * The flag is read on the io scheduler when the chain is subscribed, and the write runs after
     * switching to the ui scheduler. It receives the key, the flag and the current number of
     * selected topics as a Long. topic is non-null here because the menu item only exists once a
     * topic has loaded.
     */
    private fun updateDatabase(): Completable {
        return Single
            .fromCallable { isTopicSelected }
            .subscribeOn(schedulerProvider().io())
            .observeOn(schedulerProvider().ui())
            .flatMapCompletable {
                rxCompletable { topicRepository.setTopicSelected(topic!!.key, it, topicRepository.getSelectedTopics().size.toLong()) }
            }
            .andThen(notifyTopicSelected())
    }

    /**
     * andThen subscribes this only after the write completes, so the event is never posted for a
     * failed write.
     */
    private fun notifyTopicSelected(): Completable {
        return Completable.fromAction {
            AppEventBus.instance
                .post(TopicsChangedEvent.create())
        }
    }

    /**
     * The topic copy carries the same value as the flag; a null topic stays null.
     */
    private fun toggleTopicSelected() {
        isTopicSelected = !isTopicSelected
        topic = topic?.let {
            it.copy(
                isSelected = isTopicSelected,
            )
        }
    }

    /**
     * Passes this activity as the host, together with the ADD_TOPIC key and a bundle of the
     * current topic.
     */
    private fun openAddTopicFeature() {
        featureDiscoveryManager.showFeature(
            this,
            FeatureDiscoveryFeature.ADD_TOPIC.key,
            topicBundle
        )
    }

    /**
     * The menu item's view exists only after the menu has been inflated, which needs a loaded
     * topic. Without it, or while finishing, a warning is logged and false is returned.
     */
    override fun showFeatureTooltip(): Boolean {
        val menuItemView = findViewById<View>(ViewIds.action_add_remove_topic)
        if (menuItemView == null || isFinishing) {
            ErrorLogger.warn(
                MissingViewException("Could not find menu item view")
            )
            return false
        }

        return FeatureTooltipHelper.show(
            this,
            menuItemView
        )
    }

    /**
     * Disposing first keeps at most one pending timer; openAddTopicFeature runs after 1000 ms.
     */
    private fun scheduleAddTopicFeature() {
        Debouncer.dispose(debounceDisposable)
        debounceDisposable = Debouncer.schedule(
            { openAddTopicFeature() },
            1000L,
            TimeUnit.MILLISECONDS
        )
    }

    private fun postMenuIconUpdate(item: MenuItem?) {
        handler.post { updateMenuIcon(item) }
    }

    /**
     * A null item does nothing; the icon follows the current flag.
     */
    fun updateMenuIcon(item: MenuItem?) {
        item?.setIcon(
            if (isTopicSelected) DrawableIds.ic_topic_added else DrawableIds.ic_add_topic
        )
    }

    override fun mediaBrowserEvents(): Observable<Any> {
        return mediaBrowserController.mediaBrowserEvents()
    }

    /**
     * Only analytics react to a new intent; the shown topic stays the one loaded in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (isShortcutIntent(intent)) {
            trackShortcutTopic(intent)
        }
    }

    override fun mediaBrowser(): MediaBrowserCompat {
        return mediaBrowserController.mediaBrowser()
    }

    /**
     * Compares the flag with the stored topic's isSelected; returns false while no topic is
     * loaded.
     */
    fun hasSelectionChanged(): Boolean {
        return this.topic?.let {
            return (isTopicSelected != it.isSelected)
        } ?: false
    }

    override fun hostActivity(): Activity {
        return this@SingleTopicActivity
    }

    /**
     * Does nothing before the topic loads; passes true where onCreate passes false, and failures
     * are swallowed.
     */
    override fun onRefresh() {
        topic?.let {
            lifecycleScope.launch { runCatching { topicRepository.refreshTopic(it.key, true) } }
        }
    }

    /**
     * The result is marked cancelled when the flag matches the stored topic; the slide animation
     * replaces the default exit transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (!hasSelectionChanged()) {
            setResult(Activity.RESULT_CANCELED)
        }

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    /**
     * The result goes to the current TopicFragment, if there is one, and is then published through
     * ActivityResultProcessor in a coroutine.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentTopicFragment()?.onActivityResult(requestCode, resultCode, data)
        lifecycleScope.launch {
            ActivityResultProcessor.process(
                ActivityResultEvent.ActivityResult(requestCode, resultCode, data)
            )
        }
    }

    companion object {
        /**
         * Used as the prefix of every fragment tag built by tagFor.
         */
        private val TAG = SingleTopicActivity::class.java.simpleName

        /**
         * Null arguments are stored as null extras, which onCreate reads back as empty strings.
         */
        fun newIntent(context: Context, topicKey: String?, activityTitle: String?): Intent {
            return Intent(context, SingleTopicActivity::class.java).apply {
                putExtra("topic_key", topicKey)
                putExtra("activity_title", activityTitle)
            }
        }

        /**
         * The button's parent must be a CoordinatorLayout, or the layout-params cast fails. The
         * fragment is looked up on each click.
         */
        fun setNewArticleButton(
            btnTopicNewArticles: Button,
            currentTopicFragment: () -> TopicFragment?,
            bottomMargin: Int
        ) {
            btnTopicNewArticles.setOnClickListener {
                currentTopicFragment()?.showNewArticles()
            }
            val layoutParams = btnTopicNewArticles.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = bottomMargin
        }
    }
}
