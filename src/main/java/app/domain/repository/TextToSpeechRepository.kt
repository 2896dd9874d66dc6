/*
 * Declares suspending lookups of text-to-speech status and metadata.
 */
package app.domain.repository

import com.jaltevio.domain.model.textToSpeech.TextToSpeechMetadata
import com.jaltevio.domain.model.textToSpeech.TextToSpeechStatus
import com.github.michaelbull.result.Result

interface TextToSpeechRepository {
    /**
     * The Result, its value and its error are all nullable, so callers must check each level.
     */
    suspend fun getStatus(
        articleId: String,
        publication: String?,
    ): Result<TextToSpeechStatus?, Throwable?>?

    suspend fun fetchMetadata(metaDataUrl: String): TextToSpeechMetadata?
}
