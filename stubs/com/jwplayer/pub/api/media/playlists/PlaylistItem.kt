// Stand-in for the commercial video player SDK's playlist entry, which no registry serves (see JWPlayerView).
package com.jwplayer.pub.api.media.playlists

/** One video: the url of its file, its title and its media id. */
class PlaylistItem private constructor(val file: String, val title: String?, val mediaId: String?) {
    class Builder {
        private var file = ""
        private var title: String? = null
        private var mediaId: String? = null

        fun m(file: String) = apply { this.file = file }

        fun F(title: String?) = apply { this.title = title }

        fun g(mediaId: String?) = apply { this.mediaId = mediaId }

        fun build() = PlaylistItem(file, title, mediaId)
    }
}
