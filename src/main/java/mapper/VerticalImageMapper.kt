package mapper

import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import javax.inject.Inject

/**
 * Drops images that have no url, so that no empty image block shows.
 */
class VerticalImageMapper @Inject constructor() {
    fun map(content: List<Content>): List<Content> = content.filterNot { it is ImageContent && it.url.isBlank() }
}
