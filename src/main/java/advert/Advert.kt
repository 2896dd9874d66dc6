package advert

/**
 * A loaded advert, following the screen's pause and resume.
 */
interface Advert {
    fun pause()
    fun resume()
    fun destroy()
    fun isAttached(): Boolean
}
