package util

import android.net.Uri

object UriUtils {
    /** The path of [url], or null when it has none. */
    fun getPath(url: String): String? = Uri.parse(url).path?.takeIf { it.isNotEmpty() }

    /** The article's keywords and the brand, as one comma-separated targeting value. */
    fun buildAllTags(keywords: List<String>, brand: String): String = (keywords + brand).filter { it.isNotBlank() }.joinToString(",")
}
