/*
 * Exposes player state, with a suspending prepare step and a synchronous pause.
 */
package app.domain.repository

import player.PlayerState

interface PlayerController {
    val state: PlayerState
    suspend fun prepare()
    fun pause()
}
