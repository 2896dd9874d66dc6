package comments

import android.content.Context
import appinfo.AppInfo
import com.jaltevio.news.remote.RemoteService
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path

/** One reader's comment on an article, as the comments service sends it. */
data class Comment(
    val id: String,
    val author: String,
    val text: String,
    val postedAt: String? = null,
)

/** The comments service, beside the news service: each article's comments, oldest first. */
interface CommentsApi {
    @GET("comments/{articleId}")
    suspend fun getComments(@Path("articleId") articleId: String): List<Comment>

    /** How a screen that Hilt does not inject (the comments panel) reaches the service. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Access {
        fun commentsApi(): CommentsApi

        companion object {
            fun from(context: Context): CommentsApi =
                EntryPointAccessors.fromApplication(context, Access::class.java).commentsApi()
        }
    }
}

@Module
@InstallIn(SingletonComponent::class)
object CommentsModule {
    @Provides
    fun commentsApi(okHttpClient: OkHttpClient, appInfo: AppInfo): CommentsApi =
        RemoteService.retrofit(okHttpClient, appInfo.newsEndpoint).create(CommentsApi::class.java)
}
