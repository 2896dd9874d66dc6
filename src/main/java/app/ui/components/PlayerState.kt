/*
 * Enumerates three states: playing, paused and loading.
 */
package app.ui.components

enum class PlayerState {
    PLAYING, PAUSED, LOADING
}
