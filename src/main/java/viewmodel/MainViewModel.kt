package viewmodel

import androidx.lifecycle.ViewModel

/**
 * The main screen's view model. It holds no state yet; the activity creates it on start.
 */
class MainViewModel : ViewModel()
