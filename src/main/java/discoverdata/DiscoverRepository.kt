package discoverdata

import android.content.res.Configuration
import io.reactivex.Single

/**
 * The Discover list, and the user's choice of its topics.
 */
interface DiscoverRepository {
    fun content(config: Configuration): Single<List<ContentItem>>

    /** Adds the topic to My News, or removes it when it was added; gives the topic as it is now. */
    fun toggleTopic(topic: ContentItem.Topic): Single<ContentItem.Topic>
}
