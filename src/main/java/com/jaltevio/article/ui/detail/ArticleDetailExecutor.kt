/*
 * Drives the article detail screen: it turns the store's LoadArticle action and the view's intents
 * into ArticleDetailMessage dispatches, which change State, and Label publishes, which are one-off
 * events for the view. Content is fetched on ioContext and then either cut short behind a
 * LockedContent marker or extended with recommendations before Loaded is dispatched. Adverts load
 * one after another into attachedViews, follow pause and resume, and are destroyed by
 * clearAdViews. Paywall and soft-nag counters advance once a pause reports at least 25% scrolled.
 * That step is deferred through pendingWallIncrement until ActivityResumed if the activity was not
 * resumed. Several private flags carry state between resume, pause and load calls, so the order in
 * which the view sends intents matters.
 */
package com.jaltevio.article.ui.detail

import adverts.AdvertData
import adverts.AdvertsRepository
import admanager.AdLoadException
import admanager.AdManagerAdvert
import advert.AdTargeting
import advert.Advert
import analytics.ArticleAnalytics
import analytics.ScrollPercentage
import android.content.Intent as AndroidIntent
import android.webkit.URLUtil
import media.AudioPlayerMediaController
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import com.github.michaelbull.result.runCatching
import com.google.gson.JsonObject
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Intent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Label
import com.jaltevio.article.ui.detail.ArticleDetailStore.State
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.media.MediaPlaybackObserver
import concurrency.launchWithIdling
import config.FlavorConfig
import content.ArticleContentRequest
import content.ContentType
import error.UnsupportedVideoException
import event.AppEvent
import event.EventBus
import feature.Feature
import feliz.FelizArticleRecommenderRepository
import idling.ArticleDetailIdlingResource
import image.ImageRatioResolver
import inhouse.InHouseAdViewsFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginEvent
import login.LoginRepository
import mapper.VerticalImageMapper
import network.NetworkChecker
import ozone.OzoneConfigIdProvider
import paywall.PaywallState
import paywall.PaywallType
import recommendation.toUiRecommendedArticle
import app.domain.repository.ArticleRepository
import repository.ConfigRepository
import repository.InFeedPlacementRepository
import repository.MantisRepository
import repository.MeteredPaywallRepository
import repository.SoftNagRepository
import app.domain.repository.TextToSpeechRepository
import app.domain.repository.TopicRepository
import saved.SavedArticlesRepository
import share.ShareIntentFactory
import softnag.SoftNagState
import subscription.SubscriptionRepository
import texttospeech.TextToSpeechState
import timber.log.Timber
import util.UriUtils

class ArticleDetailExecutor(
    private val articleRepository: ArticleRepository,
    private val verticalImageMapper: VerticalImageMapper,
    private val topicRepository: TopicRepository,
    private val configRepository: ConfigRepository,
    private val advertsRepository: AdvertsRepository,
    private val flavorConfig: FlavorConfig,
    private val imageRatioResolver: ImageRatioResolver,
    private val savedArticlesRepository: SavedArticlesRepository,
    private val loginRepository: LoginRepository,
    private val meteredPaywallRepository: MeteredPaywallRepository,
    private val mantisRepository: MantisRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val ozoneConfigIdProvider: OzoneConfigIdProvider,
    private val articleDetailIdlingResource: ArticleDetailIdlingResource,
    private val softNagRepository: SoftNagRepository,
    private val articleAnalytics: ArticleAnalytics,
    val mainContext: CoroutineDispatcher,
    val ioContext: CoroutineDispatcher,
    private val inHouseAdViewsFactory: InHouseAdViewsFactory,
    private val felizArticleRecommenderRepository: FelizArticleRecommenderRepository,
    private val networkChecker: NetworkChecker,
    private val inFeedPlacementRepository: InFeedPlacementRepository,
    private val textToSpeechRepository: TextToSpeechRepository,
    private val audioPlayerMediaController: AudioPlayerMediaController,
    private var playbackObserver: MediaPlaybackObserver,
) : CoroutineExecutor<Intent, ArticleDetailAction, State, ArticleDetailMessage, Label>(mainContext) {

    // Collector started by showSsoLogin that waits for a LoggedIn event with a matching origin.
    // The previous one is cancelled before a new one starts, so at most one login callback is
    // pending. It keeps collecting after the first login until it is replaced.
    private var loginJob: Job? = null

    // Set when a pause reports at least 25% scrolled while the activity is not resumed.
    // ActivityResumed consumes it through incrementWalls, which clears it.
    private var pendingWallIncrement = false

    // Set by addLockedContent once the content has been cut short. It stops updateMeteredPaywall
    // from publishing PaywallShown for content that already carries the lock. No shown code resets
    // it.
    private var paywallShownForContent = false

    // Null means not decided yet. checkPlacements asks the repository once and keeps the answer,
    // and loadArticleContent passes null as false in Loaded.
    private var primaryTagPlacementShown: Boolean? = null

    // Same tri-state as primaryTagPlacementShown, but for the in-feed placement.
    private var inFeedPlacementShown: Boolean? = null

    // Makes onArticleOpened run only on the first resume of this executor, not on every return to
    // the screen.
    private var inFeedInitialized = false

    // Last value reported by a Pause intent. updateMeteredPaywall publishes UpdatePaywall and
    // refreshes paywallType only while it is true. It starts true so the first resume does both.
    private var isActivityResumed = true

    // Copied from the repository state's type in updateMeteredPaywall. shouldShowPaywall,
    // lockedContentType and incrementArticleCount all use it, so it stays None until a resume has
    // run with the activity resumed.
    private var paywallType: PaywallType = PaywallType.None

    // Scroll thresholds already reported during the current visit. Insertion order follows
    // ScrollPercentage.entries, and onPause clears the set so the next visit reports them again.
    private val trackedScrollPercentages = LinkedHashSet<Int>()

    // Every loaded advert, including in-house fallbacks. They follow pause and resume and are
    // destroyed in clearAdViews (a new load, an active subscription, or dispose).
    private val attachedViews = ArrayList<Advert>()

    // Starts the subscription-change collector at construction. It runs on scope for the
    // executor's lifetime, independent of any article load.
    init {
        listenForEvents()
    }

    override fun executeAction(action: ArticleDetailAction) {
        when (action) {
            is ArticleDetailAction.LoadArticle -> {
                // A missing topic key becomes an empty string, both in State and in the content
                // request, so later reads of state().topicKey are never null.
                val topicKey = action.topicKey ?: ""
                // Start is dispatched before the content request launches, so the view has the
                // article header and metered-paywall flag before content arrives.
                dispatch(ArticleDetailMessage.Start(action.articleUi, topicKey, meteredPaywallRepository.isEnabled()))
                loadArticleContent(action.articleUi, topicKey)
                // Each LoadArticle action starts one more collector that lives as long as scope.
                // Every TextToSpeech event of this article overwrites its state and reloads the
                // content.
                scope.launch {
                    EventBus.events
                        .filterIsInstance<AppEvent.TextToSpeech>()
                        .filter { it.articleId == action.articleUi.id }
                        .collect { event ->
                            action.articleUi.textToSpeechState = event.state
                            loadArticleContent(action.articleUi, topicKey)
                        }
                }
            }
        }
    }

    // articleUi is read from State once per intent, and most branches act on that snapshot.
    // In-place changes such as isSaved or textToSpeechState are made on this same object.
    override fun executeIntent(intent: Intent) {
        val articleUi = state().articleUi
        when (intent) {
            is Intent.Resume -> onResume(intent.shouldDisplayBlurredBackground, articleUi, intent.isNewsDigestArticle)
            is Intent.Pause -> onPause(intent.percentageViewed, articleUi, intent.isActivityResumed)
            // Has an effect only when a pause left pendingWallIncrement set.
            Intent.ActivityResumed -> onActivityResumed(articleUi)
            Intent.LoadTaboola -> loadTaboola(articleUi)
            is Intent.LoadAds -> loadAds(articleUi, intent.currentTopicAdId)
            is Intent.AuthorClicked -> onAuthorClicked(intent.author)
            is Intent.GalleryClicked -> publish(Label.OpenGallery(intent.content))
            is Intent.JwVideoClicked -> playVideo(articleUi, ContentType.JW_VIDEO, intent.content)
            Intent.LeadMediaClicked -> {
                val content = state().content
                // The first content item is treated as the lead media. With no content yet, null
                // is passed, and onLeadMediaClicked ignores it.
                onLeadMediaClicked(content?.get(0), articleUi)
            }
            // Needs a primary tag or at least one tag, because first() throws on an empty list.
            // The same fallback is used for the placement intents below.
            Intent.PrimaryTagClicked -> onTagClicked(articleUi.primaryTag ?: articleUi.tags.first())
            is Intent.TagClicked -> onTagClicked(intent.tag)
            is Intent.CommentsClicked -> {
                articleAnalytics.trackCommentsClicked()
                publish(Label.OpenComments(articleUi))
            }
            is Intent.YoutubeVideoClicked -> playVideo(articleUi, ContentType.YOUTUBE_VIDEO, intent.content)
            is Intent.SubscribeClicked -> onSubscribeClicked(intent.trigger)
            // Uses the default ignoreEmptyContent, so an empty result leaves the current state
            // untouched instead of dispatching Empty.
            Intent.RefreshContent -> onRefreshContent(articleUi, state().topicKey)
            // A null author name is passed as an empty string to the audio player metadata.
            Intent.TextToSpeechClicked -> onTextToSpeechClicked(
                articleUi.id,
                articleUi.title,
                articleUi.authorName.orEmpty(),
                articleUi.textToSpeechState
            )
            is Intent.ShareClicked -> {
                articleAnalytics.trackShare()
                onShareClicked(articleUi, intent.shareArticleTitleString, intent.shareIdTypeString)
            }
            is Intent.RemoteProcessorDone -> onRemoteProcessorDone(
                intent.articleId,
                intent.isParsingError,
                state().isContentLoaded,
                articleUi,
                state().topicKey
            )
            is Intent.TextToSpeechRefresh -> onRequestTextToSpeechRefresh(
                intent.articleId,
                intent.textToSpeechState,
                articleUi,
                state().topicKey
            )
            is Intent.SaveClicked -> {
                articleAnalytics.trackSaveClicked()
                onSaveClicked(state().articleUi)
            }
            is Intent.ImageClicked -> publish(Label.OpenImage(intent.image))
            is Intent.LoginClicked -> onLoginClicked(intent.ssoEventOrigin)
            // Publishes PaywallShown only when the metered repository says so for the current
            // paywallType.
            Intent.CheckPaywall -> maybeShowPaywall()
            is Intent.ScrollChanged -> trackScroll(intent.percentageViewed)
            is Intent.PaywallDisplayed -> trackPaywallDisplayed(intent.paywallType)
            is Intent.SendEvent -> sendEventIntent(intent)
            Intent.PrimaryTagPlacementClicked -> onPrimaryTagPlacementClicked(articleUi.primaryTag ?: articleUi.tags.first())
            Intent.PrimaryTagPlacementClosed -> inFeedPlacementRepository.onPrimaryTagPlacementClosed()
            // Each placement is decided at most once. Later PlacementsVisible intents republish
            // nothing.
            Intent.PlacementsVisible -> checkPlacements(articleUi.primaryTag ?: articleUi.tags.first())
            Intent.InFeedPlacementClicked -> {
                articleAnalytics.trackInFeedPlacementClicked()
                inFeedPlacementRepository.onInFeedPlacementClicked()
                val url = configRepository.getInFeedPlacementUrl()
                // An in-feed URL that URLUtil rejects is dropped silently, although the click is
                // still tracked and reported to the repository.
                if (URLUtil.isValidUrl(url)) {
                    publish(Label.OpenInFeedPlacement(url))
                }
            }
            Intent.SecondaryPlacementClicked -> {
                // Unlike the in-feed URL, this one is published without a URLUtil check.
                val url = configRepository.getSecondaryPlacementUrl()
                publish(Label.OpenSecondaryPlacement(url))
            }
            Intent.PlacementViewed -> articleAnalytics.trackPlacementViewed()
        }
    }

    // Other counts as both a metered and a soft paywall impression. None tracks nothing.
    private fun trackPaywallDisplayed(type: PaywallType) {
        when (type) {
            PaywallType.None -> Unit
            PaywallType.Metered -> articleAnalytics.trackMeteredPaywall()
            PaywallType.Soft -> articleAnalytics.trackSoftPaywall()
            is PaywallType.Other -> {
                articleAnalytics.trackMeteredPaywall()
                articleAnalytics.trackSoftPaywall()
            }
        }
    }

    // Builds the three in-article requests. The index becomes the targeting slot: position 8 gets
    // slot 0 and the fallback flag, 17 gets slot 1 and 23 gets slot 2. The top advert uses its own
    // Top targeting with slot 0.
    private fun getAdTemplates(
        adUnitId: String,
        articleId: String,
        articleUrlString: String,
        allTags: String,
        mantisData: JsonObject,
    ): List<AdData> {
        // Content positions of the in-article adverts; only the first one falls back to an in-house ad.
        return listOf(8, 17, 23).mapIndexed { index, contentType ->
            val adFormatInfo = getInArticleAdFormatInfo(articleUrlString)
            val advertData = AdvertData(adUnitId, AdTargeting.InArticle(allTags, articleId, mantisData, index), adFormatInfo)
            AdData(contentType, advertData, contentType == 8)
        }
    }

    // Relies on paywallType having been refreshed by an earlier resume.
    private fun maybeShowPaywall() {
        if (meteredPaywallRepository.shouldShowPaywall(paywallType)) {
            publish(Label.PaywallShown)
        }
    }

    // A premium article for a non-subscriber wins over the metered paywall. PAYWALL applies only
    // when the repository state equals Paywall with the current paywallType, so a stale
    // paywallType gives NONE.
    private fun lockedContentType(articleUi: ArticleUi): LockedContent.Type {
        return when {
            articleUi.isPremium && !subscriptionRepository.isSubscribed() -> LockedContent.Type.PREMIUM_ARTICLE
            meteredPaywallRepository.getState() == PaywallState.Paywall(paywallType) -> LockedContent.Type.PAYWALL
            else -> LockedContent.Type.NONE
        }
    }

    // Already-read articles skip the repository call. This method does not set isRead itself.
    // ArticleRead is emitted only for news digest articles and only after the write succeeds.
    // Failures are logged and nothing is retried.
    private fun updateArticleRead(articleUi: ArticleUi, isNewsDigestArticle: Boolean) {
        if (articleUi.isRead) {
            return
        }
        scope.launch(ioContext) {
            runCatching {
                articleRepository.markArticleRead(articleUi.id)
            }.onSuccess {
                if (isNewsDigestArticle) {
                    EventBus.emit(AppEvent.ArticleRead)
                }
                Timber.d("Article ${articleUi.id} marked read")
            }.onFailure { throwable ->
                Timber.e(throwable)
            }
        }
    }

    // Returns null unless Ozone is enabled and the in-article config id is non-empty. appPage is
    // the article URL path, or empty when the article has no URL.
    private fun getInArticleAdFormatInfo(appPage: String): AdvertData.AdFormatInfo? {
        val configId = ozoneConfigIdProvider.getInArticleConfigId()
            .takeIf { configRepository.isOzoneEnabled() && !it.isNullOrEmpty() }
        return configId?.let { AdvertData.AdFormatInfo(it, appPage) }
    }

    // Resolves to null when recommendations are disabled, the device is offline, the article is
    // neither standard nor live, the request fails or it returns no articles. At most three
    // recommendations are requested for the article URL.
    private fun getRecommendationsDeferred(articleUi: ArticleUi): Deferred<RecommendedArticlesContent?> {
        return scope.async(ioContext) {
            if (!configRepository.isRecommendationsEnabled() ||
                !networkChecker.isConnected() ||
                !isRecommendationEligible(articleUi)
            ) {
                return@async null
            }
            val url = articleUi.url
            when (val result = felizArticleRecommenderRepository.getRecommendations(url, 3)) {
                is Ok -> result.value
                    .takeIf { it.isNotEmpty() }
                    ?.let { articles -> RecommendedArticlesContent(articles.map { it.toUiRecommendedArticle() }) }
                is Err -> {
                    Timber.d("Could not load article recommendations; error: ${result.error.message}")
                    null
                }
            }
        }
    }

    // Same rule as getInArticleAdFormatInfo, but with the top-slot config id.
    private fun getTopAdFormatInfo(appPage: String): AdvertData.AdFormatInfo? {
        val configId = ozoneConfigIdProvider.getTopConfigId()
            .takeIf { configRepository.isOzoneEnabled() && !it.isNullOrEmpty() }
        return configId?.let { AdvertData.AdFormatInfo(it, appPage) }
    }

    private fun getMediaBrowserListener(articleId: String): MediaPlaybackObserver.PlaybackCallback {
        return ArticleMediaBrowserListener(articleId, this)
    }

    // Clears the pending flag before launching, so a later ActivityResumed does not count twice.
    // Soft-nag views always rise, but the metered count rises only for unlocked content, judged
    // when the coroutine runs.
    private fun incrementWalls(articleUi: ArticleUi) {
        pendingWallIncrement = false
        scope.launch(ioContext) {
            softNagRepository.incrementArticleViews()
            if (lockedContentType(articleUi) == LockedContent.Type.NONE) {
                meteredPaywallRepository.incrementArticleCount(paywallType)
            }
        }
    }

    // Example: a pause at 30% with the activity resumed increments the counters now. With it not
    // resumed, the increment waits for ActivityResumed. Below 25% nothing happens. This runs on
    // each qualifying pause.
    private fun onScrollPercentage(percentageViewed: Int, isActivityResumed: Boolean, articleUi: ArticleUi) {
        if (percentageViewed >= ScrollPercentage.SCROLL_25_PERCENT.percentage) {
            if (isActivityResumed) {
                incrementWalls(articleUi)
            } else {
                pendingWallIncrement = true
            }
        }
    }

    // Recommendations are only fetched for standard or live articles.
    private fun isRecommendationEligible(articleUi: ArticleUi): Boolean {
        return articleUi.isStandardArticle || articleUi.isLiveArticle
    }

    private fun isNotNone(lockType: LockedContent.Type): Boolean = lockType != LockedContent.Type.NONE

    // Any item counts: only a list with no items is empty.
    private fun hasAnyList(dbContent: List<*>): Boolean = dbContent.isNotEmpty()

    // On every SubscriptionChanged event, active or not, the paywall is re-checked. Only
    // activation also removes the adverts.
    private fun listenForEvents() {
        scope.launch {
            EventBus.events
                .filterIsInstance<AppEvent.SubscriptionChanged>()
                .collect { event -> onSubscriptionChanged(event.isActive) }
        }
    }

    // Requested is emitted before polling starts, so collectors of TextToSpeech events, including
    // the one started for LoadArticle, see the request straight away.
    private fun listenToArticle(
        articleId: String,
        articleTitle: String,
        articleAuthor: String,
        textToSpeechState: TextToSpeechState,
    ) {
        Timber.tag("Text-to-speech").d("listenToArticle")
        Timber.tag("Text-to-speech").d("TextToSpeechEvent = Requested")
        sendEvent(AppEvent.TextToSpeech(articleId, TextToSpeechState.Requested))
        retrieveTextToSpeechData(articleId, articleTitle, articleAuthor, textToSpeechState)
    }

    // Subscribers get no adverts. Old adverts are destroyed before the new ones load, so repeated
    // LoadAds intents do not stack views. The loads run on scope one after another: the top advert
    // first, then positions 8, 17 and 23, each waiting for the previous one.
    private fun loadAds(articleUi: ArticleUi, currentTopicAdId: String?) {
        if (subscriptionRepository.isSubscribed()) {
            return
        }
        clearAdViews()
        scope.launch {
            // A topic-specific ad unit wins over the configured default.
            val adUnitId = getAdUnitId(currentTopicAdId)
            val articleId = articleUi.id
            val allTags = UriUtils.buildAllTags(articleUi.keywords, flavorConfig.getBrand())
            val mantisData = mantisRepository.getMantisData(articleUi.id)
            val articleUrlString = articleUi.url?.let { UriUtils.getPath(it) } ?: ""

            val topAdvertData = AdvertData(
                adUnitId,
                AdTargeting.Top(allTags, articleId, mantisData, 0),
                getTopAdFormatInfo(articleUrlString)
            )
            // A failed top advert shows nothing. Its view, carried by AdLoadException, is
            // destroyed because it never reaches attachedViews.
            when (val result = advertsRepository.loadAdvert(topAdvertData)) {
                is Ok -> {
                    val advert = result.value
                    attachedViews.add(advert)
                    publish(Label.TopAdLoaded(advert))
                }
                is Err -> {
                    val error = result.error
                    if (error is AdLoadException) {
                        error.adView.destroy()
                    }
                    Timber.d(error.message)
                }
            }

            // Failures here are dropped except at the fallback position.
            getAdTemplates(adUnitId, articleId, articleUrlString, allTags, mantisData).forEach { adData ->
                Timber.d("Load advert: ${adData.advertData.targeting.javaClass.simpleName}")
                when (val result = advertsRepository.loadAdvert(adData.advertData)) {
                    is Ok -> {
                        val advert = result.value
                        attachedViews.add(advert)
                        // In-article adverts are paused as soon as they load. onResume resumes
                        // those that are attached by then.
                        advert.pause()
                        publish(Label.AdLoaded(advert, adData.contentType))
                    }
                    is Err -> {
                        val error = result.error
                        // Only position 8 has a fallback. The failed view is reused, so it is
                        // emptied, given the in-house view, paused and wrapped so that it is
                        // tracked and destroyed like a loaded advert.
                        if (adData.isFallbackEnabled && error is AdLoadException) {
                            // Show an in-house ad in the failed ad's view instead.
                            val view = error.adView
                            view.removeAllViews()
                            view.addView(inHouseAdViewsFactory.create())
                            view.pause()
                            val advert = AdManagerAdvert(view)
                            attachedViews.add(advert)
                            publish(Label.AdLoaded(advert, adData.contentType))
                        }
                    }
                }
            }
            // Called once all four attempts have finished, whatever their outcome.
            ozoneConfigIdProvider.onAdsLoaded()
            // Taboola is requested only after the adverts, and again subject to the lock check in
            // loadTaboola.
            loadTaboola(articleUi)
        }
    }

    // Runs under the idling resource. An empty list dispatches Empty only when ignoreEmptyContent
    // is false, which only the remote-processor path passes. Locked content keeps its first three
    // items plus the lock marker and gets no recommendations. Example: 10 items locked become 4;
    // unlocked, they become 10 plus one recommendations item if any arrive.
    private fun loadArticleContent(articleUi: ArticleUi, topicKey: String, ignoreEmptyContent: Boolean = true) {
        val request = articleUi.toContentRequest(topicKey)
        Timber.d("[loadArticleContent]articleId: ${articleUi.id} state[${articleUi.textToSpeechState}]")
        scope.launchWithIdling(articleDetailIdlingResource, mainContext) {
            // The deferred runs on ioContext, and awaiting it suspends this main-context coroutine
            // until the content is mapped.
            val articleContent = getArticleContentDeferred(request, articleUi).await()
            if (!hasAnyList(articleContent)) {
                if (!ignoreEmptyContent) {
                    dispatch(ArticleDetailMessage.Empty)
                }
                return@launchWithIdling
            }
            // The lock is judged after the fetch, so it reflects subscription and paywall state at
            // that moment.
            val lockType = lockedContentType(articleUi)
            val isLocked = isNotNone(lockType)
            val content = if (isLocked) {
                articleContent.addLockedContent(lockType)
            } else {
                // Recommendations are requested only after the content has arrived, and their
                // block goes at the end of the list.
                getRecommendationsDeferred(articleUi).await()?.let { articleContent + it } ?: articleContent
            }
            dispatch(
                ArticleDetailMessage.Loaded(
                    content,
                    isLocked,
                    primaryTagPlacementShown ?: false,
                    inFeedPlacementShown ?: false
                )
            )
        }
    }

    // Runs on scope, so playback setup is cancelled with the executor.
    private fun playTextToSpeech(
        articleId: String,
        articleTitle: String,
        articleAuthor: String,
        metadataUrl: String,
        textToSpeechState: TextToSpeechState,
    ) {
        scope.launch {
            audioPlayerMediaController.play(articleId, articleTitle, articleAuthor, metadataUrl, textToSpeechState)
        }
    }

    // Side effect: marks the paywall as already shown for this content. With fewer than three
    // items, all of them are kept before the marker.
    private fun List<Content>.addLockedContent(type: LockedContent.Type): List<Content> {
        val list = take(3).toMutableList()
        list.add(LockedContent(type))
        paywallShownForContent = true
        return list.toList()
    }

    // An exact percentage match is required, and anything else maps to SCROLL_NONE. trackScroll
    // only passes values taken from the entries.
    private fun getScrollPercentage(percentageViewed: Int): ScrollPercentage {
        return ScrollPercentage.entries.firstOrNull { it.percentage == percentageViewed } ?: ScrollPercentage.SCROLL_NONE
    }

    // The callback runs for every matching LoggedIn event until the returned Job is cancelled.
    private fun observeLogin(origin: SsoEventOrigin, onLoggedIn: () -> Unit): Job {
        return scope.launch {
            loginRepository.observeLoginEvents()
                .filterIsInstance<LoginEvent.LoggedIn>()
                .filter { it.origin == origin }
                .collect { onLoggedIn() }
        }
    }

    // The author key is looked up on ioContext. Publishing switches back to mainContext.
    private fun onAuthorClicked(author: Author) {
        scope.launch(ioContext) {
            val topicKey = topicRepository.getAuthorKey(author)
            withContext(mainContext) {
                publish(Label.OpenTopic(topicKey, author.name))
            }
        }
    }

    // A video lead plays only for a YouTube or JW URL, and any other URL is logged as unsupported.
    // Image and gallery leads open their viewers.
    private fun onLeadMediaClicked(leadMediaContent: Content?, articleUi: ArticleUi) {
        if (ContentType.VIDEO.matches(articleUi.leadMediaType) && leadMediaContent is VideoContent) {
            // A video lead plays only when the first content item is its VideoContent; any other
            // item is handled by the branches below, and null does nothing.
            val videoUrl = leadMediaContent.url
            when {
                ContentType.YOUTUBE_VIDEO.matches(videoUrl) ->
                    playVideo(articleUi, ContentType.YOUTUBE_VIDEO, leadMediaContent)
                ContentType.JW_VIDEO.matches(videoUrl) ->
                    playVideo(articleUi, ContentType.JW_VIDEO, leadMediaContent)
                else -> Timber.e(UnsupportedVideoException(articleUi.articleType, articleUi.id, leadMediaContent))
            }
        } else if (leadMediaContent is ImageContent) {
            publish(Label.OpenImage(leadMediaContent))
        } else if (leadMediaContent is GalleryContent) {
            publish(Label.OpenGallery(leadMediaContent))
        }
    }

    // A logged-out user is sent to SSO, and this method reruns after login. An unverified user is
    // asked to log in with their email. A verified user has the topic selected at the end of the
    // list. Example: with 4 topics selected it gets position 4. An unknown topic publishes
    // nothing.
    private fun onPrimaryTagPlacementClicked(tag: Tag) {
        if (loginRepository.isLoggedIn()) {
            if (!loginRepository.isEmailVerified()) {
                publish(Label.Login(loginRepository.getEmail()))
            } else {
                scope.launch(ioContext) {
                    val topicKey = topicRepository.getTagLabel(tag)
                    val topic = topicRepository.getTopic(topicKey) ?: return@launch
                    val position = topicRepository.getSelectedTopics().size.toLong()
                    topicRepository.setTopicSelected(topic.key, true, position)
                    withContext(mainContext) {
                        publish(Label.PrimaryTagFollowed)
                    }
                }
            }
        } else {
            showSsoLogin(SsoEventOrigin.ArticlePrimaryTagPlacement) { onPrimaryTagPlacementClicked(tag) }
        }
    }

    // The emit runs in scope, so it is cancelled if the executor is disposed first.
    private fun sendEventIntent(intent: Intent.SendEvent) {
        scope.launch {
            EventBus.emit(intent.event)
        }
    }

    // Acts only while content is still missing and the id matches, ignoring case. A parsing error
    // dispatches Empty at once. Otherwise the reload passes ignoreEmptyContent as false, so an
    // empty result also ends in Empty.
    private fun onRemoteProcessorDone(
        articleId: String,
        isParsingError: Boolean,
        isContentLoaded: Boolean,
        articleUi: ArticleUi,
        topicKey: String,
    ) {
        if (!isContentLoaded && articleId.equals(articleUi.id, ignoreCase = true)) {
            Timber.d("#onRemoteProcessorDone: $articleId")
            if (isParsingError) {
                dispatch(ArticleDetailMessage.Empty)
            } else {
                loadArticleContent(articleUi, topicKey, false)
            }
        }
    }

    // Only subscribers start audio. Everyone else is sent to the subscription flow with the
    // text-to-speech trigger.
    private fun onTextToSpeechClicked(
        articleId: String,
        articleTitle: String,
        articleAuthor: String,
        textToSpeechState: TextToSpeechState,
    ) {
        articleAnalytics.trackTextToSpeechClicked()
        if (subscriptionRepository.isSubscribed()) {
            listenToArticle(articleId, articleTitle, articleAuthor, textToSpeechState)
        } else {
            publish(Label.Subscribe(SubscriptionTrigger.TEXT_2_SPEECH))
        }
    }

    // The new state is applied only to the matching article, but the content is reloaded either
    // way.
    private fun onRequestTextToSpeechRefresh(
        articleId: String,
        textToSpeechState: TextToSpeechState,
        articleUi: ArticleUi,
        topicKey: String,
    ) {
        Timber.tag("Text-to-speech").d("onRequestTextToSpeechRefresh, state: $textToSpeechState")
        if (articleUi.id == articleId) {
            articleUi.textToSpeechState = textToSpeechState
        }
        loadArticleContent(articleUi, topicKey)
    }

    // PaywallShown is published for both activation and deactivation. Activation also destroys the
    // adverts, since subscribers get none.
    private fun onSubscriptionChanged(active: Boolean) {
        publish(Label.PaywallShown)
        if (active) {
            publish(Label.SubscriptionActivated)
            clearAdViews()
        }
    }

    // The tag is toggled only for verified emails, but the topic opens in every case.
    private fun onTagClicked(tag: Tag) {
        scope.launch(ioContext) {
            if (loginRepository.isEmailVerified()) {
                topicRepository.toggleTag(tag)
            }
            val name = tag.name
            val topicKey = topicRepository.getTagLabel(tag)
            withContext(mainContext) {
                publish(Label.OpenTopic(topicKey, name))
            }
        }
    }

    // A null content item publishes nothing.
    private fun playVideo(articleUi: ArticleUi, contentType: ContentType, content: Content?) {
        if (content != null) {
            publish(Label.PlayVideo(articleUi, contentType, content))
        }
    }

    // A logged-in, verified user gets no label. Unlike showSsoLogin, nothing is retried after
    // login.
    private fun onLoginClicked(ssoEventOrigin: SsoEventOrigin) {
        if (!loginRepository.isLoggedIn()) {
            publish(Label.SsoLogin(ssoEventOrigin))
            return
        }
        if (loginRepository.isLoggedIn() && !loginRepository.isEmailVerified()) {
            publish(Label.Login(loginRepository.getEmail()))
        }
    }

    // Only the logged-out path registers triggerAction. The collector is replaced, never added, so
    // a second request drops the first callback. Logged-in users never have triggerAction run from
    // here.
    private fun showSsoLogin(eventOrigin: SsoEventOrigin, triggerAction: () -> Unit) {
        if (!loginRepository.isLoggedIn()) {
            loginJob?.cancel()
            publish(Label.SsoLogin(eventOrigin))
            loginJob = observeLogin(eventOrigin) { triggerAction() }
            return
        }
        if (loginRepository.isLoggedIn() && !loginRepository.isEmailVerified()) {
            publish(Label.Login(loginRepository.getEmail()))
        }
    }

    // The order matters. The scroll set is cleared before the wall check, and the activity flag is
    // stored after onScrollPercentage has used the incoming value. Only adverts still attached are
    // paused.
    private fun onPause(percentageViewed: Int, articleUi: ArticleUi, isActivityResumed: Boolean) {
        articleDetailIdlingResource.increment()
        articleAnalytics.trackArticlePaused()
        trackedScrollPercentages.clear()
        updateActivityState(percentageViewed, isActivityResumed, articleUi)
        attachedViews.filter { it.isAttached() }.forEach { it.pause() }
        articleDetailIdlingResource.decrement()
        if (configRepository.isFeatureEnabled(Feature.TEXT_TO_SPEECH)) {
            playbackObserver.unregisterCallback()
        }
    }

    // Uses the default ignoreEmptyContent, so an empty reload leaves the screen as it is.
    private fun onRefreshContent(articleUi: ArticleUi, topicKey: String) {
        loadArticleContent(articleUi, topicKey)
    }

    // The repository call runs on ioContext. isSaved flips and SavedRemoved is published only
    // after it succeeds, and failures are only logged.
    private fun removeSavedArticle(articleUi: ArticleUi) {
        scope.launch {
            runCatching {
                withContext(ioContext) {
                    savedArticlesRepository.removeArticle(articleUi)
                }
            }.onSuccess {
                articleAnalytics.trackArticleUnsaved()
                articleUi.isSaved = false
                publish(Label.SavedRemoved)
            }.onFailure { throwable ->
                Timber.e(throwable)
            }
        }
    }

    // Uses the activity flag from the last pause to decide whether the paywall banner is updated.
    // Read marking and paywall checks run on every resume.
    private fun onResume(shouldDisplayBlurredBackground: Boolean, articleUi: ArticleUi, isNewsDigestArticle: Boolean) {
        articleAnalytics.trackArticleResumed()
        articleAnalytics.trackArticleView()
        if (!inFeedInitialized) {
            inFeedPlacementRepository.onArticleOpened()
            inFeedInitialized = true
        }
        updateArticleRead(articleUi, isNewsDigestArticle)
        updatePaywalls(articleUi)
        if (shouldDisplayBlurredBackground) {
            // The blurred template wins over the plain image URL. With neither available, no label
            // is published.
            val url = getBlurredBackgroundUrl(articleUi)
            if (url != null) {
                publish(Label.BlurredBackground(url))
            }
        }
        publish(Label.ArticleResumed(articleUi))
        // Only adverts that are attached by now are resumed. Detached ones stay paused.
        attachedViews.filter { it.isAttached() }.forEach { it.resume() }
        if (configRepository.isFeatureEnabled(Feature.TEXT_TO_SPEECH)) {
            // A new listener for this article is registered on each resume, and onPause
            // unregisters it when the feature is on.
            playbackObserver.registerCallback(getMediaBrowserListener(articleUi.id))
        }
        articleDetailIdlingResource.decrement()
    }

    // Mirrors removeSavedArticle: isSaved becomes true and SavedAdded is published only after a
    // successful write.
    private fun addSavedArticle(articleUi: ArticleUi) {
        scope.launch {
            runCatching {
                withContext(ioContext) {
                    savedArticlesRepository.saveArticle(articleUi)
                }
            }.onSuccess {
                articleAnalytics.trackArticleSaved()
                articleUi.isSaved = true
                publish(Label.SavedAdded)
            }.onFailure { throwable ->
                Timber.e(throwable)
            }
        }
    }

    // Polls while the status is "In Progress", waiting 4000 ms between calls. With the default
    // retryCount of 5 that means up to six status calls and about 20 s of waiting before Init is
    // sent. "Completed" plays the audio with info as the metadata URL. An error sends Init. Any
    // other status, or a null value, sends nothing.
    private fun retrieveTextToSpeechData(
        articleId: String,
        articleTitle: String,
        articleAuthor: String,
        textToSpeechState: TextToSpeechState,
        retryCount: Int = 5,
    ) {
        val siteId = flavorConfig.getSiteId()
        Timber.tag("Text-to-speech").d("retrieveTextToSpeechData")
        scope.launch {
            val delayMultiplier = 2
            val result = textToSpeechRepository.getStatus(articleId, siteId)
            Timber.tag("Text-to-speech").d("checkArticleStatus: $result")
            when (result) {
                is Ok -> {
                    when (result.value?.status) {
                        "Completed" -> playTextToSpeech(
                            articleId,
                            articleTitle,
                            articleAuthor,
                            result.value?.info.orEmpty(),
                            textToSpeechState
                        )
                        "In Progress" -> if (retryCount <= 0) {
                            sendEvent(AppEvent.TextToSpeech(articleId, TextToSpeechState.Init))
                        } else {
                            // Audio is still being generated; poll again later.
                            delay(delayMultiplier * 2000L)
                            retrieveTextToSpeechData(articleId, articleTitle, articleAuthor, textToSpeechState, retryCount - 1)
                        }
                    }
                }
                is Err, null -> sendEvent(AppEvent.TextToSpeech(articleId, TextToSpeechState.Init))
            }
        }
    }

    // Taboola is published only when it is enabled for the flavor and the article is not locked.
    private fun loadTaboola(articleUi: ArticleUi) {
        if (!configRepository.isTaboolaEnabled()) {
            Timber.d("Taboola is disabled on this flavor.")
            return
        }
        if (!isNotNone(lockedContentType(articleUi))) {
            publish(Label.Taboola)
        }
    }

    // Applies the wall increment deferred by a pause that arrived while the activity was not
    // resumed.
    private fun onActivityResumed(articleUi: ArticleUi) {
        if (pendingWallIncrement) {
            incrementWalls(articleUi)
        }
    }

    override fun dispose() {
        // The adverts live as long as the screen's store and are destroyed with it.
        clearAdViews()
        super.dispose()
    }

    // A logged-out user goes through SSO, and the save reruns after login. An unverified user is
    // asked to log in. Otherwise the saved state toggles based on the article's current isSaved.
    private fun onSaveClicked(articleUi: ArticleUi) {
        if (!loginRepository.isLoggedIn()) {
            showSsoLogin(SsoEventOrigin.SavedArticles(Trigger.Article)) { onSaveClicked(articleUi) }
            return
        }
        if (loginRepository.isLoggedIn() && !loginRepository.isEmailVerified()) {
            publish(Label.Login(loginRepository.getEmail()))
            return
        }
        if (articleUi.isSaved) {
            removeSavedArticle(articleUi)
        } else {
            addSavedArticle(articleUi)
        }
    }

    // Each advert is paused before it is destroyed. The list is then emptied so later resumes and
    // pauses no longer reach them.
    private fun clearAdViews() {
        for (view in attachedViews) {
            view.pause()
            view.destroy()
        }
        attachedViews.clear()
    }

    // Emits on a fresh main-dispatcher scope that is not tied to the executor's scope, so
    // disposing the executor does not cancel these emissions.
    internal fun sendEvent(event: AppEvent) {
        CoroutineScope(Dispatchers.Main).launch {
            EventBus.emit(event)
        }
    }

    private fun updateActivityState(percentageViewed: Int, isActivityResumed: Boolean, articleUi: ArticleUi) {
        onScrollPercentage(percentageViewed, isActivityResumed, articleUi)
        this.isActivityResumed = isActivityResumed
    }

    // Each decision is made once per executor, and its label is published only when the repository
    // answered true. Until then, Loaded reports false for that placement.
    private fun checkPlacements(tag: Tag) {
        if (primaryTagPlacementShown == null) {
            primaryTagPlacementShown = inFeedPlacementRepository.shouldShowPrimaryTagPlacement(tag)
            if (primaryTagPlacementShown == true) {
                publish(Label.ShowPrimaryTagPlacement)
            }
        }
        if (inFeedPlacementShown == null) {
            inFeedPlacementShown = inFeedPlacementRepository.shouldShowInFeedPlacement()
            if (inFeedPlacementShown == true) {
                publish(Label.ShowInFeedPlacement)
            }
        }
    }

    // Builds the Android share intent from the given strings and the article's share URL and share
    // id. Publishing happens immediately.
    private fun onShareClicked(articleUi: ArticleUi, shareArticleTitleString: String, shareIdTypeString: String) {
        val intent: AndroidIntent = ShareIntentFactory.createShareIntent(
            shareArticleTitleString,
            shareIdTypeString,
            articleUi.shareUrl,
            articleUi.shareId
        )
        publish(Label.Share(intent))
    }

    // An empty topic ad id is still used as given. Only null falls back to the default.
    private fun getAdUnitId(currentTopicAdId: String?): String {
        return currentTopicAdId ?: getDefaultAdUnitId()
    }

    // While resumed, Metered and Registration states are shown only when the counter is enabled;
    // otherwise they are published as Hidden with no remaining count. Example: Metered with 2
    // remaining shows 2 with the counter on and Hidden with it off. paywallType comes from the raw
    // state, not the displayed one. The PaywallShown check runs even when not resumed.
    private fun updateMeteredPaywall(articleUi: ArticleUi) {
        val state = meteredPaywallRepository.getState()
        if (isActivityResumed) {
            val displayedState =
                if ((state !is PaywallState.Metered && state !is PaywallState.Registration) ||
                    meteredPaywallRepository.isCounterEnabled()
                ) {
                    state
                } else {
                    PaywallState.Hidden
                }
            val remaining = getRemainingArticles(displayedState)
            paywallType = state.type
            publish(Label.UpdatePaywall(displayedState, remaining))
        }
        if (lockedContentType(articleUi) == LockedContent.Type.PAYWALL && !paywallShownForContent) {
            publish(Label.PaywallShown)
        }
    }

    // Failures are logged and turned into an empty list, which loadArticleContent treats as empty
    // content. Successful content goes through the vertical image mapper first.
    private fun getArticleContentDeferred(request: ArticleContentRequest, articleUi: ArticleUi): Deferred<List<Content>> {
        return scope.async(ioContext) {
            when (val result = runCatching { articleRepository.getArticleContent(request) }) {
                is Ok -> verticalImageMapper.map(result.value)
                is Err -> {
                    val throwable = result.error
                    Timber.e(throwable, "Error returning content for article ${articleUi.id}: ${throwable.message}")
                    emptyList()
                }
            }
        }
    }

    // Only a Show state is published. Other soft-nag states leave the view unchanged.
    private fun updateSoftNag() {
        val state = softNagRepository.getState()
        if (state is SoftNagState.Show) {
            publish(Label.SoftNag(state))
        }
    }

    // The template is formatted with the device's image ratio value. A null or empty template
    // falls back to imageUrl, which may be null.
    private fun getBlurredBackgroundUrl(articleUi: ArticleUi): String? {
        val template = articleUi.blurredImageTemplate
        if (!template.isNullOrEmpty()) {
            return String.format(template, imageRatioResolver.getImageRatio().value)
        }
        return articleUi.imageUrl
    }

    private fun updatePaywalls(articleUi: ArticleUi) {
        updateMeteredPaywall(articleUi)
        updateSoftNag()
    }

    // Only metered and registration states carry a remaining count. Other states give null.
    private fun getRemainingArticles(state: PaywallState): Int? {
        return when (state) {
            is PaywallState.Metered -> state.remaining
            is PaywallState.Registration -> state.remaining
            else -> null
        }
    }

    // UNLIMITED_ARTICLES also publishes a second label after Subscribe.
    private fun onSubscribeClicked(trigger: SubscriptionTrigger) {
        publish(Label.Subscribe(trigger))
        if (trigger == SubscriptionTrigger.UNLIMITED_ARTICLES) {
            publish(Label.UnlimitedArticles)
        }
    }

    private fun getDefaultAdUnitId(): String {
        return configRepository.getDefaultAdUnitId()
    }

    // Every threshold at or below the viewed percentage that was not reported this visit is sent
    // once, in entries order. A jump straight to a high percentage sends all the lower thresholds
    // in one call.
    private fun trackScroll(percentageViewed: Int) {
        ScrollPercentage.entries.map { it.percentage }.forEach { percentage ->
            if (percentage <= percentageViewed && !trackedScrollPercentages.contains(percentage)) {
                trackedScrollPercentages.add(percentage)
                articleAnalytics.trackScroll(getScrollPercentage(percentage))
            }
        }
        // Only decrements the idling resource here. onPause balances its own increment, and
        // onResume also only decrements.
        articleDetailIdlingResource.decrement()
    }

    // contentType holds the content position where the advert is inserted. isFallbackEnabled
    // allows the in-house replacement when loading fails.
    private data class AdData(
        val contentType: Int,
        val advertData: AdvertData,
        val isFallbackEnabled: Boolean,
    )

    companion object
}
