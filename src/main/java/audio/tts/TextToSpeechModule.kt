package audio.tts

import app.domain.repository.TextToSpeechRepository
import appinfo.AppInfo
import com.jaltevio.media.texttospeech.TextToSpeechApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The text-to-speech service sits beside the news service; its api key is the `tts_api_key` setting.
 */
@Module
@InstallIn(SingletonComponent::class)
object TextToSpeechModule {
    @Provides
    fun textToSpeechRepository(okHttpClient: OkHttpClient, appInfo: AppInfo): TextToSpeechRepository =
        RemoteTextToSpeechRepository(
            Retrofit.Builder().baseUrl(appInfo.newsEndpoint).client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .build().create(TextToSpeechApi::class.java),
            appInfo.ttsApiKey
        )
}
