package speech

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.textToSpeech.TextToSpeechStatus
import com.jaltevio.media.texttospeech.TextToSpeechApi
import kotlinx.coroutines.CancellationException

/**
 * Asks the text-to-speech service whether an article's audio is ready, at `tts/{publication}/{articleId}/status`
 * relative to the service's address.
 */
class TextToSpeechStatusRequest(private val api: TextToSpeechApi) {

    suspend fun getStatus(publication: String?, articleId: String, apiKey: String): Result<TextToSpeechStatus, Throwable> =
        try {
            Ok(api.checkStatus("tts/${publication.orEmpty()}/$articleId/status", apiKey))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Err(e)
        }
}
