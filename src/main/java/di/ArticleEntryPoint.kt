/*
 * Lets code that Hilt cannot inject, such as content rows, pull singleton-component dependencies
 * from an entry point obtained through the application. Each accessor resolves to the binding for
 * its type. The two CoroutineContext accessors are told apart only by their Named qualifiers from
 * ArticleContentModule.
 */
package di

import android.text.method.MovementMethod
import app.domain.repository.ArticleRepository
import app.domain.repository.AuthorFollowChecker
import app.domain.repository.TopicRepository
import article.source.ArticleSource
import com.jaltevio.article.fragment.InstagramBridge
import com.jaltevio.article.fragment.InstagramFollows
import com.jaltevio.article.fragment.leadmedia.LeadMediaTracker
import com.jaltevio.article.fragment.paragraph.LinkResolver
import core.TypefaceSource
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import image.ImagePresenter
import imageratio.ImageRatioResolver
import javax.inject.Named
import kotlin.coroutines.CoroutineContext
import login.LoginRepository
import theming.ArticleThemeSource

/**
 * What the article's content rows take from the app (ArticleContentAdapter reaches it through the
 * application).
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ArticleEntryPoint {
    val imagePresenter: ImagePresenter
    val articleSource: ArticleSource
    val topicRepository: TopicRepository
    val loginRepository: LoginRepository
    fun imageRatioResolver(): ImageRatioResolver
    /**
     * ScreenInfo reads the display width on each call, so callers get the width at the time they
     * ask.
     */
    fun screenInfo(): ScreenInfo
    fun follows(): InstagramFollows
    fun bridge(): InstagramBridge
    fun authorFollowChecker(): AuthorFollowChecker
    fun leadMediaTracker(): LeadMediaTracker
    fun typefaceSource(): TypefaceSource
    /**
     * Resolves to Dispatchers.IO, for blocking work such as disk or network.
     */
    @Named(ArticleContentModule.IO)
    fun ioContext(): CoroutineContext
    /**
     * Resolves to Dispatchers.Main, for updating views.
     */
    @Named(ArticleContentModule.UI)
    fun uiContext(): CoroutineContext
    fun articleRepository(): ArticleRepository
    fun articleThemeSource(): ArticleThemeSource
    fun getLinkResolver(): LinkResolver
    /**
     * One shared LinkMovementMethod, set on text views whose links must respond to taps.
     */
    fun getMovementMethod(): MovementMethod
}
