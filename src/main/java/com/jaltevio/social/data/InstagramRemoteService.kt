/*
 * Requests Instagram embed data from the Graph API. createRetrofitBuilder configures the client,
 * the Rx call adapter, the Moshi converter and the base URL. fetchEmbed turns a post id into a
 * post URL, calls the endpoint, retries server errors and logs the error that remains.
 */
package com.jaltevio.social.data

import com.jaltevio.social.model.instagram.dto.InstagramEmbedResponse
import com.squareup.moshi.Moshi
import io.reactivex.a0_2
import logging.ErrorLogger
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object InstagramRemoteService {

    interface Endpoints {
        @GET("v8.0/instagram_oembed/")
        fun getEmbed(
            @Query("url") url: String,
            @Query("access_token") accessToken: String
        ): a0_2<InstagramEmbedResponse>
    }

    @JvmStatic
    fun fetchEmbed(endpoints: Endpoints, instagramId: String, accessToken: String): a0_2<InstagramEmbedResponse> = endpoints
        .getEmbed(
            url = "https://www.instagram.com/p/$instagramId",
            accessToken = accessToken
        )
        .retry { count, error -> count < RETRY_COUNT && error is HttpException && error.code() >= 500 }
        .doOnError { error -> error.logError() }
        .A(InstagramEmbedResponse.EMPTY)

    private fun Throwable.logError() {
        ErrorLogger.instance.log(this)
    }

    fun createRetrofitBuilder(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit.Builder = Retrofit.Builder()
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://graph.facebook.com/")
}

private const val RETRY_COUNT = 3
