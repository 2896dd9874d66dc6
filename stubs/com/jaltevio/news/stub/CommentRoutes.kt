// Stand-in for the comments service, which this build cannot reach: it answers on the news stand-in's
// address from the data folder's comments_ARTICLEID.json files, read afresh for each request.
package com.jaltevio.news.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File

/**
 * GET /comments/ARTICLEID answers the article's comments, oldest first; an article with no comments
 * file has no comments yet and gets an empty list. Anything else is 404.
 */
class CommentRoutes(private val dataDir: File) : HttpHandler {

    override fun handle(exchange: HttpExchange) = exchange.use {
        val articleId = COMMENTS.matchEntire(it.requestURI.path)?.groupValues?.get(1)
        if (it.requestMethod != "GET" || articleId == null) {
            it.sendResponseHeaders(404, -1)
            return
        }
        val file = File(dataDir, "comments_$articleId.json")
        val body = if (file.isFile) file.readBytes() else "[]".toByteArray()
        it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        it.sendResponseHeaders(200, body.size.toLong())
        it.responseBody.write(body)
    }

    companion object {
        const val PATH = "/comments/"
        private val COMMENTS = Regex("/comments/([A-Za-z0-9_-]+)")
    }
}
