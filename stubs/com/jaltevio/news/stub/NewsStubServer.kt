// Stand-in for the news service (the backend behind com.jaltevio.news.remote.RemoteService), which
// this build cannot reach: a small HTTP server on 127.0.0.1 answering the service's requests
// from the JSON files of a data folder, read afresh for each request.
package com.jaltevio.news.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * GET /topics answers topics.json; GET /topics/KEY/articles answers articles_KEY.json (newest
 * first); the podcast routes are [PodcastRoutes]. Anything else is 404.
 */
class NewsStubServer private constructor(private val dataDir: File, port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port

    /** The base url the app's news_endpoint setting takes. */
    val url: String get() = "http://${server.address.address.hostAddress}:$port/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.createContext(CommentRoutes.PATH, CommentRoutes(dataDir))
        server.createContext(TextToSpeechRoutes.PATH, TextToSpeechRoutes(dataDir))
        server.start()
    }

    fun stop() {
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        if (ArticleRoutes.answer(exchange, dataDir, url)) return
        val path = exchange.requestURI.path
        val file = when {
            exchange.requestMethod != "GET" -> null
            path == "/topics" -> File(dataDir, "topics.json")
            else -> DiscoverRoutes.file(dataDir, path) ?: ARTICLES.matchEntire(path)?.let { File(dataDir, "articles_${it.groupValues[1]}.json") }
        }
        val podcasts = if (exchange.requestMethod == "GET") PodcastRoutes.body(dataDir, path, url) else null
        if (podcasts == null && (file == null || !file.isFile)) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val body = podcasts ?: file!!.readBytes()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        private val ARTICLES = Regex("/topics/([a-z0-9_-]+)/articles")

        /** The data files that ship beside this server (paths from the app module's folder). */
        val DEFAULT_DATA = File("../stubs/com/jaltevio/news/stub/data")

        /** Port 0 takes a free port. */
        fun start(dataDir: File = DEFAULT_DATA, port: Int = 0): NewsStubServer = NewsStubServer(dataDir, port)
    }
}
