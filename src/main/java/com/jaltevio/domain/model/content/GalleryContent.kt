package com.jaltevio.domain.model.content

/**
 * Borrowed from `topics` (owner).
 */
class GalleryContent
