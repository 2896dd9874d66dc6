// Stand-in for the text-to-speech service (audio.tts.RemoteTextToSpeechRepository's TextToSpeechApi), which this
// build cannot reach: it answers on the news stand-in's address, reading each article's text from the data
// folder's article_ID.json. It makes no sound: under Robolectric the platform player's shadow plays the audio url.
package com.jaltevio.news.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * GET /tts/SITE/ID/status starts the article's audio and answers "In Progress"; once the audio is made (by the
 * next request) it answers "Completed" with the url of the audio's metadata, GET /tts/SITE/ID/metadata: the
 * article's title, the audio's url and its length at a reading pace. An unknown article is 404.
 */
class TextToSpeechRoutes(private val dataDir: File) : HttpHandler {
    private val requested = ConcurrentHashMap.newKeySet<String>()

    override fun handle(exchange: HttpExchange) = exchange.use {
        val match = ROUTE.matchEntire(it.requestURI.path)
        val file = match?.let { m -> File(dataDir, "article_${m.groupValues[2]}.json") }
        if (it.requestMethod != "GET" || match == null || !file!!.isFile) {
            it.sendResponseHeaders(404, -1)
            return
        }
        val (_, site, id, request) = match.groupValues
        val base = "http://${it.localAddress.address.hostAddress}:${it.localAddress.port}/tts/$site/$id/"
        val key = "$site/$id"
        val body = when {
            request == "status" && requested.add(key) -> JSONObject().put("status", "In Progress").put("info", "")
            request == "status" -> JSONObject().put("status", "Completed").put("info", base + "metadata")
            key in requested -> JSONObject(file.readText()).let { article ->
                JSONObject().put("title", article.getString("title")).put("audioUrl", base + "audio.mp3").put("duration", duration(article))
            }
            else -> null
        }
        if (body == null) {
            it.sendResponseHeaders(404, -1)
            return
        }
        val bytes = body.toString().toByteArray()
        it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        it.sendResponseHeaders(200, bytes.size.toLong())
        it.responseBody.write(bytes)
    }

    /** The milliseconds the article's title and paragraphs take at [WORDS_PER_MINUTE]. */
    private fun duration(article: JSONObject): Long {
        val content = article.optJSONArray("content")
        val paragraphs = (0 until (content?.length() ?: 0)).map { content!!.getJSONObject(it) }
            .filter { it.optString("type") == "paragraph" }.joinToString(" ") { it.getString("text").replace(TAG, " ") }
        val words = "${article.getString("title")} $paragraphs".split(Regex("\\s+")).count { it.isNotBlank() }
        return words * 60_000L / WORDS_PER_MINUTE
    }

    companion object {
        const val PATH = "/tts/"
        private const val WORDS_PER_MINUTE = 150
        private val ROUTE = Regex("/tts/([A-Za-z0-9_-]+)/([0-9]+)/(status|metadata)")
        private val TAG = Regex("<[^>]*>")
    }
}
