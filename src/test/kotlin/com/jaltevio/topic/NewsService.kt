package com.jaltevio.topic

import android.os.Looper
import appinfo.AppInfo
import com.jaltevio.news.stub.NewsStubServer
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The news stand-in on a free port, serving a copy of its data files (so a test may change them);
 * the app's endpoint setting points at it.
 */
class NewsService : ExternalResource() {
    val dataDir: File = Files.createTempDirectory("news-data").toFile()
    lateinit var server: NewsStubServer
        private set

    override fun before() {
        NewsStubServer.DEFAULT_DATA.listFiles()!!.forEach { it.copyTo(File(dataDir, it.name)) }
        server = NewsStubServer.start(dataDir)
        System.setProperty(AppInfo.NEWS_ENDPOINT_PROPERTY, server.url)
    }

    override fun after() {
        server.stop()
        System.clearProperty(AppInfo.NEWS_ENDPOINT_PROPERTY)
        dataDir.deleteRecursively()
    }

    /** Stops the service and starts it again on the same port. */
    fun stop() = server.stop()

    fun restart() {
        server = NewsStubServer.start(dataDir, server.port)
    }

    /** Puts a newly published article on top of the topic's teasers. */
    fun publish(topicKey: String, id: String, title: String) {
        val file = File(dataDir, "articles_$topicKey.json")
        val article = """{"id": "$id", "title": "$title", "url": "https://www.example.com/$topicKey/$id"}"""
        file.writeText(file.readText().trim().replaceFirst("[", "[$article,"))
    }
}

/** Runs the main looper until the condition holds, letting network answers come in. */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    assertTrue("Timed out waiting for $what", condition())
}
