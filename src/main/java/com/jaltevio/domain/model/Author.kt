package com.jaltevio.domain.model

/**
 * Borrowed from `topics` (owner).
 */
class Author
