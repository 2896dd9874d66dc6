package com.jaltevio.podcast.ui.player.mini

/** What the player's controls ask of MiniPlayerViewModel; positions in milliseconds. */
sealed class MiniPlayerIntent {
    object TogglePlayPause : MiniPlayerIntent()
    object SkipBackward : MiniPlayerIntent()
    object SkipForward : MiniPlayerIntent()
    object Stop : MiniPlayerIntent()
    object Play : MiniPlayerIntent()
    object Pause : MiniPlayerIntent()
    class SeekTo(val progress: Int) : MiniPlayerIntent()
    class SeekToPosition(val position: Int) : MiniPlayerIntent()
}
