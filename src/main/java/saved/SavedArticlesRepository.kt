/*
 * Stores saved article ids as one string set in preferences; each change writes a new set built
 * from the current one.
 */
package saved

import android.content.Context
import com.jaltevio.domain.model.ArticleUi
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The articles the signed-in reader saved, kept on the device by id.
 */
class SavedArticlesRepository @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("saved_articles", Context.MODE_PRIVATE)

    /**
     * A missing key reads as an empty set.
     */
    fun savedIds(): Set<String> = prefs.getStringSet(IDS, emptySet()).orEmpty()

    /**
     * Saving an id that is already stored, or removing one that is absent, leaves the set
     * unchanged.
     */
    suspend fun saveArticle(articleUi: ArticleUi) = prefs.edit().putStringSet(IDS, savedIds() + articleUi.id).apply()

    suspend fun removeArticle(articleUi: ArticleUi) = prefs.edit().putStringSet(IDS, savedIds() - articleUi.id).apply()

    private companion object {
        const val IDS = "ids"
    }
}
