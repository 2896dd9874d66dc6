package data

import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

/**
 * The podcast module's stream of playback states, delivered on the given scheduler. start() opens
 * it with the idle state, so a reader always gets a current state.
 */
class PodcastPlayerSetup(private val scheduler: Scheduler) {
    private val states = BehaviorSubject.create<PlaybackStateCompat>()

    fun start() {
        if (!states.hasValue()) {
            states.onNext(PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build())
        }
    }

    fun playbackStates(): Observable<PlaybackStateCompat> = states.observeOn(scheduler)
}
