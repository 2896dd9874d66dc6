/*
 * The app's main screen: a bottom navigation bar wired to a NavHostFragment, plus a toolbar, a
 * podcast mini player, a new-articles button and snackbars. Lifecycle callbacks are passed on to
 * the injected controller, which also supplies the media browser and the activity-result handler.
 * Launch and new intents either go to the link dispatcher (ACTION_VIEW) or pick a tab from boolean
 * extras, and shortcut launches are recorded in analytics. State shared between methods: the app
 * bar offset, read when placing the new-articles button; the mini player fragment, null when
 * podcasts are off; and a view pool that exists from onCreate until onDestroy.
 */
package com.solrodor.news.ui.topic.main.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import activityresult.ActivityResultEvent
import activityresult.ActivityResultProcessor
import analytics.ShortcutsAnalyticsRepository
import com.google.android.material.appbar.AppBarLayout
import com.jaltevio.article.single.SingleArticleActivity
import com.jaltevio.discover.NavigationEvents
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.myaccount.ui.myaccount.MyAccountFragment
import com.jaltevio.sharedui.utils.SnackbarUtils
import com.jaltevio.auth.ui.base.AuthContainerFragment
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.navigation.DeepLinkEvent
import com.jaltevio.navigation.ToFlowNavigatable
import com.jaltevio.navigation.feature.MainNavigatable
import com.solrodor.news.ui.externallink.ExternalLinkActivity
import com.jaltevio.topic.ui.pager.TopicsPagerFragment
import com.jaltevio.topic.ui.single.SingleTopicActivity
import com.jaltevio.tutorial.ui.TutorialActivity
import com.tmg.footballlondon.R
import config.FlavorConfig
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityMainBinding
import featurediscovery.ShortcutIntents
import gallery.GalleryDispatcher
import gallery.PhotoGalleryAdapter
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.coroutines.launch
import linkdispatch.LinkDispatcherDelegate
import logging.ErrorLogger
import mediabrowser.MediaBrowserConnection
import podcastplayer.PodcastMiniPlayerFragment
import rating.RatingHelper
import com.jaltevio.topic.ui.page.TopicFragment
import topichost.TopicDetailHost
import topiclist.TopicViewType
import topicview.TopicDetailView
import ui.AnimationUtils
import ui.SnackbarHelper
import viewevents.RootViewObservables
import viewmodel.MainViewModel

/**
 * Most interface overrides delegate to the controller or SnackbarHelper, or start another
 * activity.
 */
@AndroidEntryPoint(BaseActivity::class)
class MainMirrorActivity : Hilt_MainMirrorActivity(),
  TopicDetailHost,
  TopicDetailView,
  PhotoGalleryAdapter,
  SnackbarUtils.SnackBarContainer,
  MainNavigatable,
  ToFlowNavigatable,
  MediaBrowserConnection.Host {

  @Inject
  lateinit var flavorConfig: FlavorConfig

  @Inject
  lateinit var controller: MainMirrorController

  @Inject
  lateinit var linkDispatcherDelegate: LinkDispatcherDelegate

  @Inject
  lateinit var dispatcher: GalleryDispatcher

  @Inject
  lateinit var shortcutsAnalyticsRepository: ShortcutsAnalyticsRepository

  /**
   * Inflated on first access, which is setContentView in onCreate; the NONE mode takes no lock, so
   * access has to stay on the main thread.
   */
  private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMainBinding.inflate(layoutInflater) }

  private val viewModel by viewModels<MainViewModel>()

  private val toolbarHelper: ToolbarConfigurator = MainToolbarConfigurator()

  /**
   * Last vertical offset reported by the app bar: 0 when fully expanded, negative as it scrolls
   * away. Starts at 0 until the first callback.
   */
  private var toolbarOffset = 0

  /**
   * Stays null when podcasts are disabled, so every playback-control method does nothing.
   */
  private var podcastFragment: PodcastMiniPlayerFragment? = null

  /**
   * Handed to topic lists through getRecycledViewPool so they share recycled views; null before
   * onCreate and after onDestroy.
   */
  private var recycledViewPool: RecyclerView.RecycledViewPool? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    // Splash screen
    installSplashScreen()
    // installSplashScreen has to run before super.onCreate, as the androidx splash screen API
    // requires.
    super.onCreate(savedInstanceState)

    // Force view model init.
    viewModel

    setContentView(binding.root)
    // Runs after setContentView because initialise works on the bound views and the mini player
    // container.
    initialise(savedInstanceState)

    recycledViewPool = createRecycledViewPool()

    controller.onCreate()

    // The hard cast requires the layout's frMainNavHost to be a NavHostFragment; anything else
    // throws here.
    val navController =
      (supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).navController
    binding.bnvMain.setupWithNavController(navController)
    // Reports the id of every destination change to NavigationEvents.
    navController.addOnDestinationChangedListener { _, destination, _ -> NavigationEvents.onDestination(destination.id) }
    // The tab is chosen before an ACTION_VIEW intent is dispatched, so the link is handled after
    // the default tab is set.
    handleInitialNavigation(savedInstanceState)

    if (intent.action == Intent.ACTION_VIEW) {
      linkDispatcherDelegate.dispatch(intent)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The controller's lifecycle mirrors the activity's: onCreate, onStart, onStop and onDestroy
    // are each forwarded.
    controller.onDestroy()
    recycledViewPool = null
  }

  /**
   * Unlike the launch path, a new intent always re-selects a tab, whatever the saved state, unless
   * it is an ACTION_VIEW link.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    if (intent.action == Intent.ACTION_VIEW) {
      linkDispatcherDelegate.dispatch(intent)
    } else {
      val tabId = tabIdFromExtras(intent.extras)
      binding.bnvMain.selectedItemId = tabId
      if (intent.shouldHandleIntent()) {
        trackShortcutTab(tabId)
      }
    }
  }

  override fun onRefresh() {
    controller.onRefresh()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    restoreMiniPlayerState(savedInstanceState)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    saveMiniPlayerState(outState)
  }

  override fun onStart() {
    super.onStart()
    controller.onStart()
  }

  override fun onStop() {
    super.onStop()
    controller.onStop()
  }

  override fun onUserInteraction() {
    super.onUserInteraction()
    controller.onUserInteraction()
  }

  override fun showConfirmation(message: String) {
    SnackbarHelper.showConfirmation(binding.clMain, binding.bnvMain, message)
  }

  override fun showMessage(message: String) {
    SnackbarHelper.showMessage(binding.clMain, binding.bnvMain, message)
  }

  override fun showSnackbar(message: String) = showMessage(message)

  /**
   * Wraps the Kotlin callback in an OnClickListener; the clicked view is ignored.
   */
  override fun showUndo(message: String, undoText: String, onUndo: () -> Unit) =
    showUndoMessage(message, undoText) { onUndo() }

  override fun showUndoMessage(
    message: String,
    dismissBtnMessage: String,
    undoClickListener: View.OnClickListener
    ) {
    SnackbarHelper.showUndoMessage(binding.clMain, binding.bnvMain, message, dismissBtnMessage, undoClickListener)
  }

  override fun hostActivity(): Activity = this

  /**
   * The media browser and its connection events both come from the controller, so the activity
   * holds neither itself.
   */
  override fun mediaBrowser(): MediaBrowserCompat = controller.mediaBrowserHost().mediaBrowser()

  override fun connectionEvents(): Observable<Any> = controller.mediaBrowserHost().connectionEvents()

  override fun showNewArticlesButton(topicKey: String) {
    // Shown only when the key matches the topic page now visible; an update for another topic is
    // ignored.
    if (topicDetailFragment()?.currentTopicKey() == topicKey) {
      if (toolbarOffset < 0) {
        // Pushes the button down to make up for the collapsed app bar: an offset of -40 gives a
        // translationY of 80 px.
        binding.includeMainTopic.btnTopicNewArticles.translationY = -2f * toolbarOffset
      }
      AnimationUtils.showWithAnimation(binding.includeMainTopic.btnTopicNewArticles)
    }
  }

  override fun hideNewArticlesButton(topicKey: String) {
    // topicKey is not checked, so any call hides the button.
    AnimationUtils.hideWithAnimation(binding.includeMainTopic.btnTopicNewArticles)
  }

  override fun getRecycledViewPool(): RecyclerView.RecycledViewPool? = recycledViewPool

  override fun openArticle(articleId: String) {
    startActivity(SingleArticleActivity.createIntent(this, articleId))
  }

  override fun openTopic(topicKey: String, activityTitle: String) {
    startActivity(SingleTopicActivity.newIntent(this, topicKey, activityTitle))
  }

  override fun openArticle(articleUi: ArticleUi) {
    SingleArticleActivity.createIntent(this, articleUi).also { startActivity(it) }
  }

  override fun openComments(url: String) {
    startActivity(ExternalLinkActivity.createIntent(url, this))
  }

  override fun openLink(url: String, title: String) {
    startActivity(ExternalLinkActivity.createIntent(url, this))
  }

  /** The sign-in opens as a sheet over the tab that asked; other flows have no screen in this version. */
  override fun navigateToFlow(event: DeepLinkEvent) {
    if (event is DeepLinkEvent.Login) {
      // A login event with no entry defaults to email login; the sheet is a dialog fragment added
      // under its TAG.
      AuthContainerFragment.newInstance(event.origin, event.entry ?: AuthEntry.LoginEmail).show(supportFragmentManager, AuthContainerFragment.TAG)
    }
  }

  fun showRateDialogIfNeeded() {
    RatingHelper.showIfNeeded(this)
  }

  override fun resetAccount() {
    findMyAccountFragment()?.resetAccount()
  }

  override fun refreshAccount() {
    findMyAccountFragment()?.refreshAccount()
  }

  fun setUpRateDialog() {
    // The app's label is put into both the title and the message format strings before they reach
    // RatingHelper.
    val appName = getString(applicationInfo.labelRes)
    val title = String.format(resources.getString(R.string.rate_title), appName)
    val message = String.format(resources.getString(R.string.rate_message), appName)

    RatingHelper.with(this)
      .setInitialDelayDays(-1)
      .setRemindIntervalDays(30)
      .setMinLaunchCount(3)
      .setCancelable(false)
      .setTitle(title)
      .setMessage(message)
      .start()
  }

  fun openTutorial() {
    startActivity(Intent(this, TutorialActivity::class.java))
  }

  override fun refreshPodcastPlayer() {
    podcastFragment?.refreshPlayer()
  }

  override fun showPlaybackControlsAnimated() {
    showPlaybackControls(true)
  }

  override fun showPlaybackControlsInstantly() {
    showPlaybackControls(false)
  }

  override fun hidePlaybackControls() {
    ErrorLogger.log("hidePlaybackControls")
    // The container is set to GONE even when there is no fragment. commitAllowingStateLoss lets
    // the hide run after state is saved without throwing.
    binding.mcvPodcastsMiniPlayer.visibility = View.GONE
    podcastFragment?.let {
      supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
    }
  }

  private fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
    toolbarOffset = offset
  }

  fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool?) {
    recycledViewPool = pool
  }

  /**
   * Shortcut analytics are recorded only when ShortcutIntents reports a shortcut launch;
   * the tab is selected either way.
   */
  private fun Intent.shouldHandleIntent(): Boolean = ShortcutIntents.isShortcutLaunch(this)

  private fun restoreMiniPlayerState(savedInstanceState: Bundle?) {
    // Only the container's visibility is restored. A missing or false flag leaves the container as
    // it is.
    if (savedInstanceState?.getBoolean(SHOW_MINI_PLAYER, false) == true) {
      binding.mcvPodcastsMiniPlayer.visibility = View.VISIBLE
    }
  }

  private fun saveMiniPlayerState(outState: Bundle) {
    // A null fragment saves false, so the container is not re-shown after recreation.
    outState.putBoolean(SHOW_MINI_PLAYER, podcastFragment?.isVisible == true)
  }

  @IdRes
  private fun tabIdFromExtras(extras: Bundle?): Int = when {
    extras == null || extras.getBoolean(OPEN_MY_NEWS_KEY) -> R.id.navigationMyNews
    extras.getBoolean(OPEN_DISCOVERY_KEY) -> R.id.navigationDiscover
    extras.getBoolean(OPEN_BOOKMARKS_KEY) -> R.id.navigationBookmarks
    else -> R.id.navigationMyNews
  }

  /**
   * Only the nav host's current fragment is checked; any other fragment there gives null, and the
   * account calls do nothing.
   */
  private fun findMyAccountFragment() =
    (supportFragmentManager.findFragmentById(R.id.frMainNavHost) as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment as? MyAccountFragment

  private fun handleInitialNavigation(savedInstanceState: Bundle?) {
    // Runs only on a fresh launch, so recreating the activity does not re-select a tab or record
    // the shortcut a second time.
    if (savedInstanceState == null) {
      val tabId = tabIdFromExtras(intent.extras)
      binding.bnvMain.selectedItemId = tabId
      if (intent.shouldHandleIntent()) {
        trackShortcutTab(tabId)
      }
    }
  }

  @SuppressLint("CheckResult")
  private fun initialise(savedInstanceState: Bundle?) {
    // The subscription's result is not stored, which the CheckResult suppression on this method
    // covers.
    binding.root.rootView.let { RootViewObservables.create(it).subscribe() }
    setupToolbarNavigation()
    setupTopicNewArticlesButton()
    setupPodcastMiniPlayer()
  }

  private fun setupPodcastMiniPlayer() {
    if (isPodcastsEnabled().not()) {
      ErrorLogger.log("Podcasts disabled")
      return
    }
    // When podcasts are disabled this never runs and podcastFragment stays null, which turns every
    // playback-control method into a no-op. A recreated activity keeps the fragment it restored.
    podcastFragment = supportFragmentManager.findFragmentById(R.id.mcvPodcastsMiniPlayer) as? PodcastMiniPlayerFragment
    // A recreated activity keeps the fragment it restored, so no second one is added.
    if (podcastFragment != null) return
    podcastFragment = PodcastMiniPlayerFragment.newInstance()
    podcastFragment?.let {
      // A plain commit is enough here because this runs from onCreate, before any state has been
      // saved.
      supportFragmentManager.beginTransaction().add(R.id.mcvPodcastsMiniPlayer, it).commit()
    }
  }

  fun isPodcastsEnabled() = flavorConfig.isPodcastsEnabled()

  private fun setupToolbarNavigation() {
    toolbarHelper.setUp(binding.ablMain, { setSupportActionBar(it) }, { supportActionBar?.setDisplayShowTitleEnabled(false) })
  }

  private fun createRecycledViewPool(): RecyclerView.RecycledViewPool {
    val pool = RecyclerView.RecycledViewPool()
    TopicViewType.recycledPoolSizes()
      .forEach { poolSize -> pool.setMaxRecycledViews(poolSize.viewType().ordinal, poolSize.maxCount()) }
    return pool
  }

  private fun setupTopicNewArticlesButton() {
    // Keeps toolbarOffset current on every app bar scroll step.
    binding.ablMain.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout,
      offset ->
      onOffsetChanged(layout, offset)
    })
    val margin =
      resources.getDimensionPixelSize(R.dimen.main_activity_new_article_button_bottom_margin)
      // A function reference is passed, not a fragment, so the current topic page is looked up
      // again each time it is needed.
      SingleTopicActivity.setNewArticleButton(binding.includeMainTopic.btnTopicNewArticles, this::topicDetailFragment, margin)
  }

  // Show playback controls
  private fun showPlaybackControls(animate: Boolean) {
    ErrorLogger.log("showPlaybackControls")
    // Returns early when the fragment is already visible. A null fragment skips the whole block
    // and the container is left as it is.
    if (podcastFragment?.isVisible == true) {
      return
    }
    podcastFragment?.let { podcastMiniFragment ->
      supportFragmentManager.beginTransaction()
        .show(podcastMiniFragment)
        .commitAllowingStateLoss()
      binding.mcvPodcastsMiniPlayer.visibility = View.VISIBLE
      // Alpha is reset to 1 first, so a non-animated show is fully opaque even after an earlier
      // animation. An animated show starts from 0 and slides up by the mini player height.
      resetMiniPlayerAlpha(binding.mcvPodcastsMiniPlayer)
      if (animate) {
        binding.mcvPodcastsMiniPlayer.alpha = 0f
        val miniPlayerHeight =
          resources.getDimensionPixelSize(R.dimen.podcast_mini_player_height)
        AnimationUtils.slideInFromBottom(binding.mcvPodcastsMiniPlayer, miniPlayerHeight)
      }
    }
  }

  private fun resetMiniPlayerAlpha(view: View?) {
    view?.alpha = 1f
  }

  private fun trackShortcutTab(tabId: Int) {
    // Only the three shortcut tabs are recorded; any other id records nothing.
    when (tabId) {
      R.id.navigationMyNews -> shortcutsAnalyticsRepository.trackMyNewsShortcut()
      R.id.navigationDiscover -> shortcutsAnalyticsRepository.trackDiscoverShortcut()
      R.id.navigationBookmarks -> shortcutsAnalyticsRepository.trackBookmarksShortcut()
    }
  }

  fun setBookmarksVisible(visible: Boolean) {
    // findItem has to find the bookmarks item in the menu for this call to work.
    binding.bnvMain.menu.findItem(R.id.navigationBookmarks).isVisible = visible
  }

  fun showActionMessage(message: String, btnMessage: String, listener: View.OnClickListener?) {
    SnackbarHelper.showActionMessage(binding.clMain, binding.bnvMain, message, btnMessage, listener)
  }

  /**
   * Returns null when the nav host's current fragment is not a TopicsPagerFragment, or when the pager
   * or adapter is missing.
   */
  fun topicDetailFragment(): TopicFragment? {
    // The same hard NavHostFragment cast as in onCreate.
    return (supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment)
      .let { navHostFragment ->
        val childFragment = navHostFragment.childFragmentManager.primaryNavigationFragment
        (childFragment as? TopicsPagerFragment)
      }
      ?.let { parentFragment ->
        val pos = parentFragment.viewPager?.currentItem ?: return null
        val adapter = parentFragment.adapter ?: return null
        val id = adapter.getItemId(pos)
        // Pager fragments are tagged "f" + item id
        val tag = "f$id"
        parentFragment.childFragmentManager.findFragmentByTag(tag)
      } as? TopicFragment?
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
    ) {
    super.onActivityResult(requestCode, resultCode, data)
    // A result goes to three places in order: the controller's handler (code and result only), the
    // visible topic page (with data), then ActivityResultProcessor.
    ErrorLogger.log("#onActivityResult reqCode=$requestCode, result=$resultCode")

    // Direct handling of result
    controller.activityResultHandler()
      .onActivityResult(requestCode, resultCode)

    //  Fragment delegation to handle result
    topicDetailFragment()?.onActivityResult(requestCode, resultCode, data)

    // Launched in lifecycleScope, so the processing is cancelled along with the activity's
    // lifecycle.
    lifecycleScope.launch { ActivityResultProcessor.process(ActivityResultEvent.ActivityResult(requestCode, resultCode, data)) }
  }

  companion object {

    /**
     * Key for the mini player visibility flag written in onSaveInstanceState and read on restore.
     */
    private const val SHOW_MINI_PLAYER = "mini_player"

    /**
     * This key and the next two are boolean intent extras read by tabIdFromExtras.
     */
    private const val OPEN_MY_NEWS_KEY = ".my_news"

    private const val OPEN_DISCOVERY_KEY = ".discover"

    private const val OPEN_BOOKMARKS_KEY = ".bookmarks"
  }
}
