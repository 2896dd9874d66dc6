package com.jaltevio.domain.model.content

/**
 * A photo gallery of an article.
 */
data class GalleryContent(val images: List<ImageContent>) : Content() {
    val imageUrls: List<String> get() = images.map { it.url }
}
