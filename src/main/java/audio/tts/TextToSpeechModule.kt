/*
 * A Hilt module that gives the singleton graph a TextToSpeechRepository backed by a Retrofit
 * TextToSpeechApi.
 */
package audio.tts

import app.domain.repository.TextToSpeechRepository
import appinfo.AppInfo
import com.jaltevio.media.texttospeech.TextToSpeechApi
import com.jaltevio.news.remote.RemoteService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient

/**
 * The text-to-speech service sits beside the news service; its api key is the `tts_api_key` setting.
 */
@Module
@InstallIn(SingletonComponent::class)
object TextToSpeechModule {
    /**
     * Not scoped, so each injection calls RemoteService.retrofit again and reads the endpoint and
     * key at that moment; an unset key arrives as an empty string.
     */
    @Provides
    fun textToSpeechRepository(okHttpClient: OkHttpClient, appInfo: AppInfo): TextToSpeechRepository =
        RemoteTextToSpeechRepository(
            RemoteService.retrofit(okHttpClient, appInfo.newsEndpoint).create(TextToSpeechApi::class.java),
            appInfo.ttsApiKey
        )
}
