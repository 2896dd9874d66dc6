/*
 * Shows the articles of one topic in a horizontal pager, with a top toolbar, a bottom toolbar that
 * the floating button reveals, and a comments fragment laid over the article. onCreate reads the
 * topic key, topic name and starting position into activityInput, then builds the button click
 * stream, the bottom toolbar and its animation, the pager with its adapter and, last, the
 * controller, which is given that adapter and drives the screen through the ArticleDetailView
 * methods. Opening comments commits a back-stack transaction, and a back-stack listener switches
 * the layout between its comments-open and comments-closed states; back presses pop the comments
 * before finishing. On finishing, the current pager index is returned in the result intent, and
 * lifecycle and user-interaction events are forwarded to the controller.
 */
package com.jaltevio.article.pager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.jakewharton.rxbinding3.view.clicks
import com.jaltevio.article.fragment.ArticleFragment
import com.jaltevio.article.view.bottomanim.FabToBottomNavigationAnim
import com.jaltevio.article.view.bottomtoolbar.BottomToolbarBehavior
import com.jaltevio.article.view.bottomtoolbar.BottomToolbarView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Topic
import com.jaltevio.sharedui.view.NestedScrollViewBehavior
import dagger.hilt.android.AndroidEntryPoint
import activityresult.ActivityResultEvent
import activityresult.ActivityResultProcessor
import analytics.ArticleAnalytics as ArticleAnalyticsRepository
import analytics.ArticleAnalytics as BookmarksAnalyticsRepository
import articleres.R
import authors.AuthorFollowDialog
import saved.SavedArticlesRepository as BookmarksRepository
import comments.CommentsFragment
import config.FlavorConfig
import controller.ArticleControllerFactory
import controller.ArticleUiEvent
import uisupport.DialogHelper
import databinding.ActivityArticleDetailBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import locker.TopicLocker
import logging.ErrorLogger
import navigator.AppNavigator as ArticleNavigatable
import vb.AuthNavigation
import network.NetworkChecker
import preferences.UserPrefManager
import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import rx.RxUtil
import bb.SsoError
import bb.SsoEvent
import bb.SsoResult
import bb.SsoUser
import cb.SsoEventListener
import ee.SsoErrorHandler
import ra.SsoRepository
import theme.ThemeUtils
import ui.AnimationUtils
import uihelper.CommentsViewHelper
import ui.SnackbarHelper
import uihelper.ToolbarSetup
import uihelper.ToolbarUtils

@AndroidEntryPoint(BaseActivity::class)
class ArticleDetailActivity : Hilt_ArticleDetailActivity(), ArticleDetailView {
    /**
     * Inflated on first access, which in onCreate is setContentView(binding.root); NONE skips
     * locking, so the binding must only be touched on the main thread.
     */
    private val binding: ActivityArticleDetailBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityArticleDetailBinding.inflate(layoutInflater)
    }
    private lateinit var fabClicks: Observable<Any>
    /**
     * Assigned in setupFab during onCreate and disposed in onDestroy, which relies on onCreate
     * having reached setupFab.
     */
    private lateinit var fabClicksDisposable: Disposable

    private val pager by lazy { binding.pager }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until setupBottomToolbarAnimation runs in onCreate; onCommentsOpened,
     * onSaveInstanceState and onRestoreInstanceState dereference it with !!, so they depend on
     * that order.
     */
    private var bottomAnimation: FabToBottomNavigationAnim? = null
    /**
     * Set only by setupController, the last step of onCreate; every use goes through ?., so view
     * callbacks that arrive earlier do nothing.
     */
    private var articleController: ArticleController? = null
    /**
     * Created on the first showLoginDialog(true) and kept afterwards, so later calls show or
     * dismiss the same dialog.
     */
    private var loginDialog: Dialog? = null
    /**
     * Set in onCreate before setupPager, which reads topicKey from it, and before showArticles,
     * which reads position.
     */
    private lateinit var activityInput: ArticleDetailView.ActivityInput

    @Inject lateinit var bookmarksRepository: BookmarksRepository

    @Inject lateinit var flavorConfig: FlavorConfig

    @Inject lateinit var ssoRepository: SsoRepository

    @Inject lateinit var authNavigation: AuthNavigation

    @Inject lateinit var networkChecker: NetworkChecker

    @Inject lateinit var topicRepository: TopicRepository

    @Inject lateinit var articleRepository: ArticleRepository

    @Inject lateinit var userPrefManager: UserPrefManager

    @Inject lateinit var topicLocker: TopicLocker

    @Inject lateinit var articleNavigatable: ArticleNavigatable

    @Inject lateinit var articleAnalyticsRepository: ArticleAnalyticsRepository

    @Inject lateinit var bookmarksAnalyticsRepository: BookmarksAnalyticsRepository

    /**
     * Passed to authNavigation.showSso; a login that started from the article tells the
     * controller, one that started from the account entry opens the account screen, and any other
     * origin is ignored.
     */
    private val ssoListener: SsoEventListener =
        object : SsoEventListener {
            override fun onSsoError(ssoError: SsoError) {
                SsoErrorHandler.handle(
                    ssoError,
                    binding.activityArticleDetailCoordinatorLayout,
                    this@ArticleDetailActivity,
                )
            }

            override fun onSsoEvent(
                userInfo: SsoResult<SsoUser>,
                ssoEventOrigin: SsoEvent.SsoEventOrigin,
            ) {
                when (ssoEventOrigin) {
                    SsoEvent.SsoEventOrigin.Article -> articleController?.onLoggedIn()
                    SsoEvent.SsoEventOrigin.Account -> onSignedIn()
                    else -> Unit
                }
            }
        }

    /**
     * On every page change the top toolbar is reset and the controller's current article is passed
     * back to it through onArticleSelected, which calls selectArticleInList.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateToolbar()
                articleController?.getArticleUi()?.let(::onArticleSelected)
            }
        }

    /**
     * Installed on the bottom container's layout params by setBottomToolbarBehavior; scrolling in
     * either direction hides the bottom navigation view.
     */
    private val bottomToolbarBehavior: BottomToolbarBehavior =
        BottomToolbarBehavior(
            object : NestedScrollViewBehavior.Callback {
                override fun onScrollUp() = hideBottomToolbar()

                override fun onScrollDown() = hideBottomToolbar()
            },
        )

    private val hideFabRunnable = Runnable { hideFab() }

    /**
     * With no entries left, the comments were popped: the toolbar is restored and the listener
     * removes itself until showCommentsFragment or restoreBackStack registers it again. Any change
     * that leaves entries reapplies the comments-open state.
     */
    private val backStackListener: FragmentManager.OnBackStackChangedListener =
        object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                val fragmentManager = supportFragmentManager
                ErrorLogger.debug("BackStack count: %s", fragmentManager.backStackEntryCount)
                if (fragmentManager.backStackEntryCount <= 0) {
                    onCommentsClosed()
                    fragmentManager.removeOnBackStackChangedListener(this)
                    return
                }
                onCommentsOpened()
            }
        }

    /**
     * Gives each CommentsFragment a reference to this activity, whether it was just created by
     * showCommentsFragment or restored by the fragment manager.
     */
    private fun onFragmentAttached(fragment: Fragment) {
        if (fragment is CommentsFragment) {
            fragment.setActivity(this)
        }
    }

    /**
     * Yields an empty string when the controller, its current article or the title is null.
     */
    private fun ArticleController?.getArticleTitle(): String = this?.getArticleUi()?.title.orEmpty()

    // Brings the bottom toolbar back once the comments have been closed
    private fun onCommentsClosed() {
        CommentsViewHelper.hide(binding.commentsViewFragment.commentsContentView)
        // The button icon is reset only when the slide-in ends, so it does not change while the
        // container is still moving.
        AnimationUtils.slideIn(
            binding.articleDetailBottomLayout.articleDetailBottomContainer,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.articleDetailFabLayout.articleDetailFab.setImageResource(R.drawable.ic_expand_more)
                }
            },
        )
        // Re-attaching the behavior lets scrolling hide the bottom toolbar again after the
        // comments close.
        setBottomToolbarBehavior(shouldAttach = true)
    }

    // Hides the bottom toolbar or the fab while the comments are shown
    private fun onCommentsOpened() {
        CommentsViewHelper.show(binding.commentsViewFragment.commentsContentView)
        // If the navigation view is showing, the whole container slides out; otherwise only the
        // button is visible, and it is scaled out instead.
        if (bottomAnimation!!.isNavigationViewVisible()) {
            AnimationUtils.slideOut(binding.articleDetailBottomLayout.articleDetailBottomContainer)
        } else {
            hideBottomToolbarFab()
        }
        // Detaching the behavior keeps scrolling inside the comments from moving the bottom
        // toolbar.
        setBottomToolbarBehavior(shouldAttach = false)
    }

    private fun onSignedIn() {
        // The account screen opens only if the login actually left a signed-in user.
        if (ssoRepository.isLoggedIn()) {
            showAccountScreen()
        }
    }

    /**
     * Both network messages are anchored to the bottom toolbar inside the coordinator layout.
     */
    private fun showOfflineMessage(): Unit =
        SnackbarHelper.showMessage(
            binding.activityArticleDetailCoordinatorLayout,
            binding.articleDetailBottomLayout.articleDetailBottomToolbar,
            resources.getString(R.string.offline_text),
        )

    private fun showNetworkError(): Unit =
        SnackbarHelper.showMessage(
            binding.activityArticleDetailCoordinatorLayout,
            binding.articleDetailBottomLayout.articleDetailBottomToolbar,
            resources.getString(R.string.network_error_text),
        )

    /**
     * This is the work hideFabRunnable does when the handler runs it.
     */
    private fun ArticleDetailActivity.hideFab(): Unit = AnimationUtils.fadeOut(binding.articleDetailFabLayout.articleDetailFab)

    /**
     * Called from onRestoreInstanceState: if the fragment manager brought back a comments entry,
     * the listener is registered on this new instance and the comments-open layout is applied at
     * once, without waiting for a back-stack change.
     */
    private fun ArticleDetailActivity.restoreBackStack() =
        run {
            val articleDetailActivity = this
            supportFragmentManager.apply {
                if (backStackEntryCount > 0) {
                    articleDetailActivity.registerBackStackListener(fragmentManager = this)
                    articleDetailActivity.onCommentsOpened()
                }
            }
        }

    /**
     * Removing first means repeated calls, one for each time the comments are opened, never leave
     * the listener registered twice.
     */
    private fun ArticleDetailActivity.registerBackStackListener(fragmentManager: FragmentManager) =
        run {
            fragmentManager.removeOnBackStackChangedListener(backStackListener)
            fragmentManager.addOnBackStackChangedListener(backStackListener)
        }

    private fun ArticleDetailActivity.createLoginDialog(): Unit = run { loginDialog = DialogHelper.create(this) }

    override fun getViewPagerCurrentItem(): Int = pager.currentItem

    override fun getContext(): Context = this

    override fun getAppContext(): Context = applicationContext

    override fun getActivityInput(): ArticleDetailView.ActivityInput = activityInput

    /**
     * The adapter is set in setupPager, so this cast fails if it is called before onCreate reaches
     * that step.
     */
    private fun getPagerAdapter(): ArticleDetailPageAdapter = pager.adapter as ArticleDetailPageAdapter

    /**
     * Only Network events are accepted; any other event, including null, throws
     * IllegalArgumentException.
     */
    override fun handleState(event: ArticleUiEvent?) {
        if (event !is ArticleUiEvent.Network) {
            throw IllegalArgumentException("ArticleDetailActivity does not handle: $event")
        }
        handleNetworkEvent(event)
    }

    /**
     * Offline and Failure each show their own message; any other Network subtype shows nothing.
     */
    private fun handleNetworkEvent(event: ArticleUiEvent.Network) {
        if (event is ArticleUiEvent.Network.Offline) {
            showOfflineMessage()
        } else if (event is ArticleUiEvent.Network.Failure) {
            showNetworkError()
        }
    }

    /**
     * For example, if the screen opened on teaser 3 and the user swiped to item 5, the caller
     * reads 5 under SCROLL_POSITION_KEY.
     */
    private fun createResultIntent(): Intent = Intent().putExtra(SCROLL_POSITION_KEY, getViewPagerCurrentItem())

    override fun openDeepLink(
        deepLinkUrl: String,
        articleId: String,
    ) {
        articleController?.openDeepLink(deepLinkUrl, articleId)
    }

    override fun onArticleSelected(articleUi: ArticleUi) {
        articleController?.selectArticleInList(articleUi)
    }

    override fun setToolbarSharing(shouldEnable: Boolean) =
        BottomToolbarView.ToolbarFactory.enableSharing(binding.articleDetailBottomLayout.articleDetailBottomToolbar, shouldEnable)

    override fun setToolbarShareVisible(visible: Boolean) =
        BottomToolbarView.ToolbarFactory.setShareVisible(binding.articleDetailBottomLayout.articleDetailBottomToolbar, visible)

    override fun setToolbarBookmarking(shouldEnable: Boolean) =
        BottomToolbarView.ToolbarFactory.setBookmarkActivated(binding.articleDetailBottomLayout.articleDetailBottomToolbar, shouldEnable)

    override fun getToolbarClicks(): Observable<Int> = binding.articleDetailBottomLayout.articleDetailBottomToolbar.getClicks()

    /**
     * Same as openUrl with openDeeplink set to true.
     */
    override fun openUrlDefault(url: String) = openUrl(url, openDeeplink = true)

    override fun setToolbarBackground(showBackground: Boolean): Unit =
        run {
            if (showBackground) {
                binding.activityArticleDetailToolbar.setBackgroundResource(R.drawable.article_detail_toolbar_bg)
            } else {
                binding.activityArticleDetailToolbar.background = null
            }
        }

    override fun showAuthorsFollowed(): Unit =
        run {
            // If no ArticleFragment is attached for the current page, neither the author refresh
            // nor the confirmation happens.
            val fragment = findCurrentArticleFragment()
            fragment?.let {
                it.updateAuthors(null)
                SnackbarHelper.showConfirmation(
                    binding.activityArticleDetailCoordinatorLayout,
                    binding.articleDetailBottomLayout.articleDetailBottomToolbar,
                    getString(R.string.snackbar_authors_follow),
                )
            }
        }

    override fun showAuthorsUnfollowed(): Unit =
        run {
            val fragment = findCurrentArticleFragment()
            // Same flow as showAuthorsFollowed, but with the unfollow message.
            fragment?.let {
                it.updateAuthors(null)
                SnackbarHelper.showConfirmation(
                    binding.activityArticleDetailCoordinatorLayout,
                    binding.articleDetailBottomLayout.articleDetailBottomToolbar,
                    getString(R.string.snackbar_authors_unfollow),
                )
            }
        }

    override fun showTeaserBookmarked() {
        SnackbarHelper.showConfirmation(
            binding.activityArticleDetailCoordinatorLayout,
            binding.articleDetailBottomLayout.articleDetailBottomToolbar,
            getString(R.string.teaser_list_bookmarked),
        )
    }

    override fun showTeaserUnbookmarked() {
        SnackbarHelper.showConfirmation(
            binding.activityArticleDetailCoordinatorLayout,
            binding.articleDetailBottomLayout.articleDetailBottomToolbar,
            getString(R.string.teaser_list_unbookmarked),
        )
    }

    override fun onSsoDialog(ssoEventOrigin: SsoEvent.SsoEventOrigin) =
        authNavigation.showSso(ssoEventOrigin, supportFragmentManager, ssoListener)

    override fun showAccountScreen() = authNavigation.showAccount(supportFragmentManager)

    override fun getCurrentTopic(): Topic? = articleController?.getCurrentTopic()

    override fun openUrl(
        deepLinkUrl: String,
        openDeeplink: Boolean,
    ) {
        articleController?.openUrl(deepLinkUrl, openDeeplink)
    }

    override fun refreshArticle() {
        articleController?.refreshData()
    }

    /**
     * The adapter's data is replaced and fully refreshed, then the pager jumps without animation
     * to the starting position from activityInput if it is in range. For example, position 7 with
     * 5 articles is ignored and the pager keeps its current page. Each call applies the same
     * starting position again.
     */
    override fun showArticles(articles: List<ArticleUi>) {
        getPagerAdapter().setArticles(articles)
        getPagerAdapter().notifyDataSetChanged()
        val position = activityInput.position
        if (position >= 0 && position < getPagerAdapter().itemCount) {
            pager.setCurrentItem(position, false)
        }
    }

    override fun showAuthors(authors: List<Author>): Unit =
        AuthorFollowDialog.show(supportFragmentManager, authors, articleAnalyticsRepository)

    override fun showCommentsFragment() {
        // Nothing is committed once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            updateToolbar()

            val articleUi = articleController?.getArticleUi()
            // The comments need both the article and its url; if either is missing the call is
            // logged and the comments are not opened.
            if (articleUi == null) {
                ErrorLogger.error("ArticleUi should not be null!")
                return
            }
            val articleUrl = articleUi.url
            if (articleUrl == null) {
                ErrorLogger.error("ArticleUi does not have url!")
                return
            }
            val articleId = articleUi.id

            val fragment = CommentsFragment.newInstance(articleId, articleUrl)
            val fragmentManager = supportFragmentManager

            // Added to the back stack so that back, or the toolbar's up arrow, pops the comments
            // instead of finishing the activity.
            fragmentManager.beginTransaction()
                .replace(
                    R.id.comments_view_fragment,
                    fragment,
                    "CommentsFragment",
                )
                .addToBackStack(null)
                .commit()

            // commit runs asynchronously, so the listener registered here still receives the
            // resulting back-stack change and calls onCommentsOpened.
            registerBackStackListener(fragmentManager)
        }
    }

    override fun setupToolbar(): Unit =
        run {
            ToolbarUtils.setup(getRxSchedulers(), findViewById<View>(android.R.id.content), binding.activityArticleDetailToolbar)
            setSupportActionBar(binding.activityArticleDetailToolbar)
            // The navigation icon goes through onBackPressed, so it closes open comments before
            // leaving the screen.
            binding.activityArticleDetailToolbar.setNavigationOnClickListener { onBackPressed() }
        }

    fun updateToolbar() {
        ToolbarSetup.reset(binding.activityArticleDetailToolbar)
    }

    /**
     * true rebuilds the behavior, the items and the animation for the current article's style
     * before showing them; false, used by the button click, only reveals the navigation view with
     * its existing items.
     */
    override fun showBottomToolbar(show: Boolean): Unit =
        run {
            if (show) setupBottomToolbarForArticle()
            bottomAnimation?.showNavigationView()
        }

    override fun hideBottomToolbar() {
        bottomAnimation?.hideNavigationView()
    }

    fun hideBottomToolbarFab() {
        // Any pending hideFabRunnable is dropped first, so a queued fade-out cannot run against
        // the scale-out.
        handler.removeCallbacks(hideFabRunnable)
        binding.articleDetailFabLayout.articleDetailFab.apply {
            AnimationUtils.scaleOut(this)
        }
    }

    override fun showLoginDialog(show: Boolean) {
        // Asking to hide a dialog that was never created does nothing, and no dialog is created
        // for it.
        if (loginDialog == null) {
            if (!show) return
            createLoginDialog()
        }
        if (show) {
            loginDialog?.show()
        } else {
            loginDialog?.dismiss()
        }
    }

    /**
     * The cast requires the bottom container to be a direct child of a CoordinatorLayout; passing
     * false removes the scroll behavior entirely.
     */
    private fun setBottomToolbarBehavior(shouldAttach: Boolean): Unit =
        (binding.articleDetailBottomLayout.articleDetailBottomContainer.layoutParams as CoordinatorLayout.LayoutParams).run {
            behavior = if (shouldAttach) bottomToolbarBehavior else null
        }

    /**
     * Order: behavior, then items, then a new animation over the container that now holds those
     * items.
     */
    private fun ArticleDetailActivity.setupBottomToolbarForArticle() =
        run {
            setBottomToolbarBehavior(shouldAttach = true)
            setBottomToolbarContent()
            setupBottomToolbarAnimation()
        }

    private fun ArticleDetailActivity.setBottomToolbarContent(): Unit =
        run {
            // Falls back to an empty style when the controller or its current article is missing
            // or has no theme.
            val articleStyle = articleController?.getArticleUi()?.theme.orEmpty()
            binding.articleDetailBottomLayout.articleDetailBottomToolbar.setItems(
                BottomToolbarView.ToolbarFactory.createToolbarItems(this, articleStyle),
                articleStyle,
            )
        }

    private fun setupPager() {
        val pageMarginPx = resources.getDimensionPixelSize(R.dimen.article_detail_page_margin)
        // Adds a fixed margin between pages; the limit of 1 keeps one page on each side of the
        // current one alive.
        pager.setPageTransformer(MarginPageTransformer(pageMarginPx))
        pager.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT

        // Must come before setupController, which hands this adapter to the controller.
        pager.adapter = ArticleDetailPageAdapter(supportFragmentManager, lifecycle, activityInput.topicKey)
        pager.registerOnPageChangeCallback(pageChangeListener)
    }

    private fun setupController() {
        articleController =
            ArticleControllerFactory.create(
                this,
                getRxSchedulers(),
                networkChecker,
                articleAnalyticsRepository,
                bookmarksAnalyticsRepository,
                bookmarksRepository,
                ssoRepository,
                flavorConfig,
                topicRepository,
                articleRepository,
                userPrefManager,
                topicLocker,
                articleNavigatable,
            ).apply {
                // The controller receives the adapter before activate, so the adapter is in place
                // before the controller is started.
                setAdapter(getPagerAdapter())
                activate()
            }
    }

    private fun setupFab() =
        run {
            // share lets every subscriber use one underlying click listener; each click becomes
            // RxUtil.NOTIFICATION. The only subscriber here reveals the bottom navigation view.
            fabClicks =
                binding.articleDetailFabLayout.articleDetailFab
                    .clicks()
                    .share()
                    .map { RxUtil.NOTIFICATION }
            fabClicksDisposable =
                fabClicks
                    .subscribe { showBottomToolbar(false) }
            // Tints the button icon with the theme's colorOnPrimary.
            ImageViewCompat.setImageTintList(
                binding.articleDetailFabLayout.articleDetailFab,
                ColorStateList.valueOf(ThemeUtils.getColorFromAttr(this, R.attr.colorOnPrimary)),
            )
        }

    private fun setupBottomToolbarAnimation() =
        run {
            // Any running animation is cancelled before being replaced, since
            // showBottomToolbar(true) runs this again for each article.
            bottomAnimation?.cancel()
            bottomAnimation =
                FabToBottomNavigationAnim(
                    binding.articleDetailFabLayout.articleDetailFab,
                    binding.articleDetailBottomLayout.articleDetailBottomContainer,
                    resources.getDimensionPixelSize(R.dimen.article_detail_fab_margin),
                )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, which attaches the fragments restored after a recreation.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            onFragmentAttached(fragment)
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Missing topic extras become empty strings rather than null.
        val savedTopicKey = intent?.extras?.getString(TOPIC_KEY).orEmpty()
        val savedTopicName = intent?.extras?.getString(TOPIC_NAME).orEmpty()

        // A fresh launch starts at the teaser position from the intent, or 0 if there are no
        // extras or the key is missing; after a recreation the saved pager index is used instead.
        val startingPosition =
            if (savedInstanceState == null) {
                intent?.extras?.getInt(ACTIVITY_ARTICLE_TEASER_POSITION) ?: 0
            } else {
                savedInstanceState.getInt(ARTICLE_PAGER_POSITION)
            }
        activityInput = ArticleDetailView.ActivityInput(savedTopicKey, savedTopicName, startingPosition)

        setupFab()
        // The controller is still null here, so the article style is "" and the toolbar starts
        // in the default style. showBottomToolbar(true) sets the article's style later.
        setupBottomToolbarForArticle()
        setupPager()
        setupController()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate as the starting position after a recreation.
        outState.putInt(ARTICLE_PAGER_POSITION, getViewPagerCurrentItem())
        bottomAnimation!!.onSaveInstanceState(outState)
    }

    /**
     * Runs after onCreate, so bottomAnimation already exists when its state is restored here.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle): Unit =
        run {
            super.onRestoreInstanceState(savedInstanceState)
            restoreBackStack()

            bottomAnimation!!.onRestoreInstanceState(savedInstanceState)
        }

    private fun findCurrentArticleFragment(): ArticleFragment? {
        // The pager adapter tags its fragments with "f" followed by the item
        val pagerTag = "f" + pager.currentItem
        // as? yields null rather than throwing when no fragment has that tag or it is some other
        // type.
        return supportFragmentManager.findFragmentByTag(pagerTag) as? ArticleFragment
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The result is handed to ActivityResultProcessor in a coroutine tied to this activity's
        // lifecycle, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch { ActivityResultProcessor.process(ActivityResultEvent.ActivityResult(requestCode, resultCode, intent)) }
    }

    override fun onBackPressed() {
        // With no comments on the back stack the controller is told to complete, the position
        // result is set and the activity finishes; otherwise only the comments are popped, and
        // backStackListener restores the toolbar.
        if (supportFragmentManager.backStackEntryCount <= 0) {
            articleController?.onComplete()
            setResult(Activity.RESULT_OK, createResultIntent())
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        // Releases the button subscription, the page callback and the controller, all set up in
        // onCreate.
        super.onDestroy()
        RxUtil.dispose(fabClicksDisposable)
        pager.unregisterOnPageChangeCallback(pageChangeListener)
        articleController?.dispose()
    }

    override fun onStart() {
        super.onStart()
        articleController?.onStart()
    }

    override fun onStop() {
        // The controller is notified before super.onStop, the reverse of onStart's order.
        articleController?.onStop()
        super.onStop()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        articleController?.onUserInteraction()
    }

    companion object {
        /**
         * Public so the calling screen can read the returned pager position; the private keys name
         * the launch extras and the saved pager index.
         */
        const val SCROLL_POSITION_KEY = "scrollPositionFromArticleDetail"
        private const val ACTIVITY_ARTICLE_TEASER_POSITION = "teaser_position"
        private const val ARTICLE_PAGER_POSITION = "article_pager_position"
        private const val TOPIC_NAME = "topic_name"
        private const val TOPIC_KEY = "topic_key"
        /**
         * One page kept alive on each side of the current page.
         */
        private const val OFFSCREEN_PAGE_LIMIT = 1
    }
}
