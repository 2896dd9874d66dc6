// Stand-in for the news service's article requests (the backend behind
// com.jaltevio.news.remote.RemoteService): each article's content from data/article_ID.json, the
// images it names from data/images/, and the teasers of a tag's or an author's topic, gathered
// from the article files.
package com.jaltevio.news.stub

import com.sun.net.httpserver.HttpExchange
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * GET /articles/ID answers article_ID.json, its `{base}` marks replaced by the server's url;
 * GET /images/NAME answers that image; GET /topics/KEY/articles, for a KEY with no teaser file,
 * answers the teasers of the articles tagged KEY or written by the author KEY.
 */
internal object ArticleRoutes {
    private val ARTICLE = Regex("/articles/([0-9]+)")
    private val IMAGE = Regex("/images/([a-z0-9_-]+\\.png)")
    private val TOPIC = Regex("/topics/([^/]+)/articles")

    /** Answers the exchange and returns true when the path is one of these routes. */
    fun answer(exchange: HttpExchange, dataDir: File, baseUrl: String): Boolean {
        if (exchange.requestMethod != "GET") return false
        val path = exchange.requestURI.path
        ARTICLE.matchEntire(path)?.let { match ->
            val file = File(dataDir, "article_${match.groupValues[1]}.json")
            return send(exchange, file.takeIf { it.isFile }?.readText()?.replace("{base}", baseUrl)?.toByteArray(), "application/json; charset=utf-8")
        }
        IMAGE.matchEntire(path)?.let { match ->
            val file = File(dataDir, "images/${match.groupValues[1]}")
            return send(exchange, file.takeIf { it.isFile }?.readBytes(), "image/png")
        }
        TOPIC.matchEntire(path)?.let { match ->
            val key = match.groupValues[1]
            if (File(dataDir, "articles_$key.json").isFile) return false
            val teasers = articles(dataDir).filter { article -> key == article.getJSONObject("author").getString("key") || tagLabels(article).contains(key) }
            if (teasers.isEmpty()) return false
            val json = JSONArray()
            teasers.forEach { json.put(JSONObject().put("id", it.getString("id")).put("title", it.getString("title")).put("url", it.getString("url")).put("subscription", it.getBoolean("subscription"))) }
            return send(exchange, json.toString().toByteArray(), "application/json; charset=utf-8")
        }
        return false
    }

    private fun articles(dataDir: File): List<JSONObject> =
        dataDir.listFiles { file -> file.name.startsWith("article_") }.orEmpty().sortedBy { it.name }.map { JSONObject(it.readText()) }

    private fun tagLabels(article: JSONObject): List<String> =
        article.getJSONArray("tags").let { tags -> (0 until tags.length()).map { tags.getJSONObject(it).getString("label") } }

    private fun send(exchange: HttpExchange, body: ByteArray?, type: String): Boolean {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
            return true
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
        return true
    }
}
