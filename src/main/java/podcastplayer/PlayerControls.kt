package podcastplayer

import af.DurationFormatter
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.jaltevio.podcast.ui.player.mini.MiniPlayerIntent
import com.jaltevio.podcast.ui.player.mini.MiniPlayerViewModel
import com.solrodor.news.R
import ze.MiniPlayerUiState

/**
 * The players' controls (layout podcast_player_controls): play/pause, 10 s back and forward, and a seek bar
 * over the item's length with the position, all on the session through the view model.
 */
internal fun View.bindPlayerControls(viewModel: MiniPlayerViewModel) {
    fun send(id: Int, intent: MiniPlayerIntent) =
        ViewCompat.requireViewById<View>(this, id).setOnClickListener { viewModel.handleIntent(intent) }
    send(R.id.podcast_player_play_pause, MiniPlayerIntent.TogglePlayPause)
    send(R.id.podcast_player_skip_backward, MiniPlayerIntent.SkipBackward)
    send(R.id.podcast_player_skip_forward, MiniPlayerIntent.SkipForward)
    ViewCompat.requireViewById<SeekBar>(this, R.id.podcast_player_seek).setOnSeekBarChangeListener(
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = viewModel.handleIntent(MiniPlayerIntent.SeekTo(seekBar.progress))
        }
    )
}

/** Shows the state on the controls; the seek bar keeps the user's thumb while it is dragged. */
internal fun View.showPlayerControls(state: MiniPlayerUiState) {
    ViewCompat.requireViewById<ImageButton>(this, R.id.podcast_player_play_pause).showPlaying(state.playbackState.isPlaying())
    val seek = ViewCompat.requireViewById<SeekBar>(this, R.id.podcast_player_seek)
    seek.max = state.duration * 1000
    if (!seek.isPressed) seek.progress = state.position
    ViewCompat.requireViewById<TextView>(this, R.id.podcast_player_position).text =
        state.errorMessage ?: "${DurationFormatter.format(state.position / 1000)} / ${state.durationText}"
}
