package com.jaltevio.domain.model

// Borrowed from `topics` (owner of com.jaltevio.domain.model.*): the smallest form that the main screen reads.
data class ArticleUi(val id: String)
