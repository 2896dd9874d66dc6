/*
 * Builds the article pager's controller from its view and dependencies. Each argument is passed
 * straight through in the order of the ArticleController constructor.
 */
package controller

import analytics.ArticleAnalytics
import app.domain.repository.ArticleRepository
import app.domain.repository.TopicRepository
import com.jaltevio.article.pager.ArticleController
import com.jaltevio.article.pager.ArticleDetailView
import config.FlavorConfig
import locker.TopicLocker
import navigator.AppNavigator
import network.NetworkChecker
import preferences.UserPrefManager
import ra.SsoRepository
import saved.SavedArticlesRepository
import schedulers.RxSchedulers

/**
 * Holds no state, so each create call returns a new controller.
 */
object ArticleControllerFactory {
    /**
     * Both analytics parameters share one type, so swapping articleAnalyticsRepository and
     * bookmarksAnalyticsRepository would still compile. The article one must stay first, with the
     * bookmarks one after it, as the constructor takes them.
     */
    fun create(
        view: ArticleDetailView,
        rxSchedulers: RxSchedulers,
        networkChecker: NetworkChecker,
        articleAnalyticsRepository: ArticleAnalytics,
        bookmarksAnalyticsRepository: ArticleAnalytics,
        bookmarksRepository: SavedArticlesRepository,
        ssoRepository: SsoRepository,
        flavorConfig: FlavorConfig,
        topicRepository: TopicRepository,
        articleRepository: ArticleRepository,
        userPrefManager: UserPrefManager,
        topicLocker: TopicLocker,
        articleNavigatable: AppNavigator,
    ): ArticleController =
        ArticleController(
            view, rxSchedulers, networkChecker, articleAnalyticsRepository, bookmarksAnalyticsRepository, bookmarksRepository,
            ssoRepository, flavorConfig, topicRepository, articleRepository, userPrefManager, topicLocker, articleNavigatable,
        )
}
