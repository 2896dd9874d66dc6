package gallery

import javax.inject.Inject

/**
 * Injected into the main screen; nothing of it is called there yet.
 */
class GalleryDispatcher @Inject constructor()
