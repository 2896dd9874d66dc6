// Stand-in for the podcast part of the news service: a podcast topic's podcasts and their episodes,
// answered from the podcasts_KEY.json files of the stand-in's data folder.
package com.jaltevio.news.stub

import java.io.File

/**
 * GET /topics/KEY/podcasts answers podcasts_KEY.json. An episode's "audio" there is a path such as
 * "audio/x.mp3"; it is answered as a url of this server (which serves no audio: under Robolectric
 * the platform player's shadow plays what is registered for the url).
 */
object PodcastRoutes {
    private val PODCASTS = Regex("/topics/([a-z0-9_-]+)/podcasts")

    /** The answer to the path, or null when it is no podcast route or its topic has no podcasts. */
    fun body(dataDir: File, path: String, baseUrl: String): ByteArray? {
        val key = PODCASTS.matchEntire(path)?.groupValues?.get(1) ?: return null
        val file = File(dataDir, "podcasts_$key.json").takeIf { it.isFile } ?: return null
        return file.readText().replace("\"audio/", "\"${baseUrl}audio/").toByteArray()
    }
}
