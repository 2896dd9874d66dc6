/*
 * The key and display name of an article's author, serializable with ArticleUi.
 */
package com.jaltevio.domain.model

import java.io.Serializable

data class Author(
    val key: String,
    val name: String,
) : Serializable
