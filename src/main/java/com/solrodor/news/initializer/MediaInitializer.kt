/*
 * Switches MediaService and MediaButtonReceiver on or off once the first ArticleDetailEvent.Loaded
 * arrives from TextToSpeechHandler. create injects the user repository, starts a coroutine on
 * Dispatchers.Default that collects the event stream, and returns MediaComponent without waiting
 * for it. On that event, both components are enabled if the user is eligible or holds the
 * text-to-speech entitlement, and disabled otherwise. After that the job cancels itself through
 * configJob.
 */
package com.solrodor.news.initializer

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.media.session.MediaButtonReceiver
import androidx.startup.Initializer
import com.jaltevio.media.MediaService
import feature.FeatureToggle
import io.realm.kotlin.internal.RealmInitializer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import media.MediaComponent
import app.domain.repository.UserRepository
import speech.ArticleDetailEvent
import speech.TextToSpeechHandler

class MediaInitializer : Initializer<MediaComponent> {

    @Inject
    lateinit var configRepository: UserRepository

    var configJob: Job? = null
        private set

    override fun create(context: Context): MediaComponent {
        DependencyGraph.from(context).inject(this)
        bindConfigJob(context)
        return MediaComponent
    }

    // Applies the media component state on the first Loaded event, then stops listening.
    private fun bindConfigJob(context: Context) {
        configJob = CoroutineScope(Dispatchers.Default).launch {
            TextToSpeechHandler.events()
                .filter { it is ArticleDetailEvent.Loaded }
                .collectLatest { event ->
                    if (event is ArticleDetailEvent.Loaded){
                        // Eligibility is read when the event arrives, not at create. For example,
                        // an ineligible user who holds the TEXT_TO_SPEECH entitlement still gets
                        // both components enabled.
                        applyComponentState(context, isAnyFeatureEnabled())
                        configJob?.cancel()
                    }
                }
        }
    }

    private fun applyComponentState(context: Context, enabled: Boolean) {
        setComponentEnabled(context, MediaService::class.java, enabled)
        setComponentEnabled(context, MediaButtonReceiver::class.java, enabled)
    }

    private fun isAnyFeatureEnabled(): Boolean {
        return configRepository.isEligible() ||
            configRepository.hasEntitlement(FeatureToggle.TEXT_TO_SPEECH)
    }

    private fun setComponentEnabled(context: Context, component: Class<*>, enabled: Boolean) {
        val state = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

        // DONT_KILL_APP changes the manifest component state without the system killing the
        // running app, so this can run mid-session.
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, component),
            state,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * AppInitializer finishes both of these before create injects configRepository.
     */
    override fun dependencies() =
        listOf(DependencyGraphInitializer::class.java, RealmInitializer::class.java)
}
