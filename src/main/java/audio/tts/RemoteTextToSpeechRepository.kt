/*
 * Implements the text-to-speech repository by forwarding each call to the injected API and passing
 * the stored API key with every request.
 */
package audio.tts

import com.jaltevio.domain.model.textToSpeech.TextToSpeechMetadata
import com.jaltevio.domain.model.textToSpeech.TextToSpeechStatus
import com.jaltevio.media.texttospeech.TextToSpeechApi
import speech.TextToSpeechStatusRequest
import com.github.michaelbull.result.Result

class RemoteTextToSpeechRepository(
    private val textToSpeechApi: TextToSpeechApi,
    private val apiKey: String
) : app.domain.repository.TextToSpeechRepository {
    override suspend fun fetchMetadata(metaDataUrl: String): TextToSpeechMetadata {
        // Nothing is caught here, so API failures reach the caller, unlike getStatus, which
        // returns a Result.
        return textToSpeechApi.getMetadata(metaDataUrl, apiKey)
    }

    override suspend fun getStatus(articleId: String, publication: String?): Result<TextToSpeechStatus, Throwable> {
        // A fresh request object is built per call and takes publication before articleId.
        return TextToSpeechStatusRequest(textToSpeechApi).getStatus(publication, articleId, apiKey)
    }
}
