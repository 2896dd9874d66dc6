package com.jaltevio.domain.model

data class Author(
    val key: String,
    val name: String,
)
