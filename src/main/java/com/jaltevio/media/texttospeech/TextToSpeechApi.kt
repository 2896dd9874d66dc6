/*
 * Retrofit calls, each a GET to a full URL passed per call, with the key in the x-api-key header,
 * returning speech metadata or status.
 */
package com.jaltevio.media.texttospeech

import com.jaltevio.domain.model.textToSpeech.TextToSpeechMetadata
import com.jaltevio.domain.model.textToSpeech.TextToSpeechStatus
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface TextToSpeechApi {
    @GET
    suspend fun getMetadata(@Url urls: String, @Header("x-api-key") apiKey: String): TextToSpeechMetadata

    @GET
    suspend fun checkStatus(@Url urls: String, @Header("x-api-key") apiKey: String): TextToSpeechStatus
}
