/*
 * Supplies the article content's dependencies in the singleton component. These are the screen
 * width, theme and typeface sources, the two coroutine contexts named IO and UI, and the link
 * movement method. It also picks the implementations of the article source, paywall and author
 * follows. The IO and UI constants are the qualifiers that ArticleEntryPoint asks for, so a
 * changed value must match at every injection site.
 */
package di

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import app.domain.repository.AuthorFollowChecker
import app.domain.repository.PaywallController
import app.domain.repository.TopicRepository
import app.theme2.ArticleThemeProvider
import app.theme2.SansSerifTypefaces
import article.source.ArticleSource
import article.source.CommentsArticleSource
import core.TypefaceSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import javax.inject.Named
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import paywall.MeteredPaywallController
import theming.ArticleThemeSource

/** The width of the screen, which the content's pictures fill. */
class ScreenInfo @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * Read from the display metrics on each call, in pixels, not cached.
     */
    fun width(): Int = context.resources.displayMetrics.widthPixels
}

@Module
@InstallIn(SingletonComponent::class)
object ArticleContentModule {
    const val IO = "article_io"
    /**
     * Each qualifier must name exactly one provider below, or the two CoroutineContext bindings
     * would clash.
     */
    const val UI = "article_ui"

    @Provides
    fun articleThemeSource(@ApplicationContext context: Context): ArticleThemeSource = ArticleThemeProvider(context)

    @Provides
    fun typefaceSource(@ApplicationContext context: Context): TypefaceSource = SansSerifTypefaces(context)

    @Provides
    @Named(IO)
    fun ioContext(): CoroutineContext = Dispatchers.IO

    /**
     * Dispatchers.Main, so work resumed here may touch views.
     */
    @Provides
    @Named(UI)
    fun uiContext(): CoroutineContext = Dispatchers.Main

    /**
     * getInstance returns one shared LinkMovementMethod, so every text view given it uses the same
     * object.
     */
    @Provides
    fun movementMethod(): MovementMethod = LinkMovementMethod.getInstance()

    /**
     * Injecting ArticleSource yields CommentsArticleSource, which is also what the comment count
     * row fetches through.
     */
    @Provides
    fun articleSource(source: CommentsArticleSource): ArticleSource = source

    @Provides
    fun paywallController(controller: MeteredPaywallController): PaywallController = controller

    /** An author is followed as a topic of its own, under the author's key. */
    @Provides
    fun authorFollowChecker(topicRepository: TopicRepository): AuthorFollowChecker = object : AuthorFollowChecker {
        override fun isFollowingAuthor(authorId: String) = topicRepository.isTopicSelected(authorId)
    }
}
