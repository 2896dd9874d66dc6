/*
 * An article's tag; name is another name for the label.
 */
package com.jaltevio.domain.model

import java.io.Serializable

data class Tag(
    val key: String,
    val label: String,
) : Serializable {
    val name: String get() = label
}
