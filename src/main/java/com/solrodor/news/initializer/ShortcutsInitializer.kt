/*
 * Builds the app's ShortcutsManager from the injected typeface provider, topic repository and IO
 * dispatcher, with MainMirrorActivity as the activity class handed to its config.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import io.realm.kotlin.internal.RealmInitializer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import app.domain.repository.TopicRepository
import app.domain.repository.TypefaceProvider
import shortcutconfig.ShortcutsConfig
import shortcuts.ShortcutsManager

class ShortcutsInitializer : Initializer<ShortcutsManager> {
    @Inject
    lateinit var fontRepository: TypefaceProvider

    @Inject
    lateinit var topicRepository: TopicRepository

    @Inject
    lateinit var ioContext: CoroutineDispatcher

    override fun create(context: Context): ShortcutsManager {
        DependencyGraph.from(context).inject(this)
        val config = ShortcutsConfig(
            context,
            fontRepository,
            topicRepository,
            MainMirrorActivity::class.java
        )
        val manager = ShortcutsManager(context, config, ioContext)
        // setup is called before refresh. The manager is then returned, so AppInitializer caches
        // this instance.
        manager.setup()
        manager.refresh()
        return manager
    }

    /**
     * All three run before create. This means the graph exists for inject(this) and Realm is
     * initialized before the repositories are handed over.
     */
    override fun dependencies() = listOf(
        DependencyGraphInitializer::class.java,
        TimberInitializer::class.java,
        RealmInitializer::class.java
    )
}
