// Part of the news service stand-in (see NewsStubServer): the Discover list and its topic images.
package com.jaltevio.news.stub

import java.io.File

/**
 * GET /discover answers discover.json (the topics that can be added, with their names and image
 * paths); GET /discover/KEY.png answers discover_KEY.png.
 */
object DiscoverRoutes {
    private val IMAGE = Regex("/discover/([a-z0-9_-]+)\\.png")

    fun file(dataDir: File, path: String): File? = when {
        path == "/discover" -> File(dataDir, "discover.json")
        else -> IMAGE.matchEntire(path)?.let { File(dataDir, "discover_${it.groupValues[1]}.png") }
    }
}
