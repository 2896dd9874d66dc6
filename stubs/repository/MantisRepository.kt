// Stand-in for the contextual ad-targeting service, which cannot be reached here: no targeting data.
package repository

import com.google.gson.JsonObject
import javax.inject.Inject

class MantisRepository @Inject constructor() {
    suspend fun getMantisData(articleId: String): JsonObject = JsonObject()
}
