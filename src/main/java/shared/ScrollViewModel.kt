package shared

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Activity-wide scroll position of a screen, kept across recreation.
 */
class ScrollViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    fun savedScrollPosition(): Int? = savedStateHandle[KEY_SCROLL_POSITION]

    private companion object {
        const val KEY_SCROLL_POSITION = "scrollPosition"
    }
}
