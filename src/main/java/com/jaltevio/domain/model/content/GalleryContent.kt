package com.jaltevio.domain.model.content

/**
 * A photo gallery of an article, by the urls of its images.
 */
class GalleryContent(val imageUrls: List<String>) : Content()
