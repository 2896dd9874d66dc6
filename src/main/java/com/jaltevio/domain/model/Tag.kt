package com.jaltevio.domain.model

data class Tag(
    val key: String,
    val label: String,
)
