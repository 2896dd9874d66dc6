// Stand-in for the commercial video player SDK's player set-up, which no registry serves (see JWPlayerView).
package com.jwplayer.pub.api.configuration

import com.jwplayer.pub.api.media.playlists.PlaylistItem

/** What the player plays, and whether it starts by itself and shows its controls. */
class PlayerConfig private constructor(val playlist: List<PlaylistItem>, val autostart: Boolean, val controls: Boolean) {
    class Builder {
        private var playlist: List<PlaylistItem> = emptyList()
        private var autostart = false
        private var controls = false

        fun playlist(items: List<PlaylistItem>) = apply { playlist = items }

        /** Starts playing once ready. */
        fun c(autostart: Boolean) = apply { this.autostart = autostart }

        /** Shows the player's controls. */
        fun d(controls: Boolean) = apply { this.controls = controls }

        fun build() = PlayerConfig(playlist, autostart, controls)
    }
}
