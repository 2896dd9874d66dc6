package shared

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The Discover list's scroll position, kept by the activity while the tab's view is gone.
 */
class DiscoverViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    fun savedPosition(): Int? = savedStateHandle[KEY_POSITION]

    fun setSavedPosition(position: Int?) {
        savedStateHandle[KEY_POSITION] = position
    }

    private companion object {
        const val KEY_POSITION = "discoverPosition"
    }
}
