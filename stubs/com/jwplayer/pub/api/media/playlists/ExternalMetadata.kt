// Stand-in for the commercial video player SDK's cue of external metadata, which no registry serves (see
// JWPlayerView).
package com.jwplayer.pub.api.media.playlists

/** A cue with an id, from [startTime] to [endTime] in seconds of the video. */
class ExternalMetadata(private val id: Int, val startTime: Double, val endTime: Double) {
    fun b(): Int = id
}
