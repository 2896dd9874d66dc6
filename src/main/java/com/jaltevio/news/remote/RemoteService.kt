package com.jaltevio.news.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The news service: the topics, each topic's article teasers, newest first, and each article.
 */
object RemoteService {

    interface Endpoints {
        @GET("topics")
        suspend fun getTopics(): List<TopicDto>

        @GET("topics/{key}/articles")
        suspend fun getArticles(@Path("key") topicKey: String): List<ArticleDto>

        /** An article with its content, as JSON (read by news.repository.ArticleContentMapper). */
        @GET("articles/{id}")
        suspend fun getArticle(@Path("id") articleId: String): ResponseBody
    }

    fun create(okHttpClient: OkHttpClient, baseUrl: String): Endpoints =
        retrofit(okHttpClient, baseUrl).create(Endpoints::class.java)

    /**
     * Retrofit for the news service's JSON at baseUrl; the text-to-speech service beside it is
     * reached the same way.
     */
    fun retrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
}
