package content

/**
 * The players a video can open in, told apart by the video's url or type.
 */
enum class ContentType(private val marker: String) {
    VIDEO("video"),
    YOUTUBE_VIDEO("youtube"),
    JW_VIDEO("jwplayer");

    fun matches(value: String?): Boolean = value?.contains(marker, ignoreCase = true) == true
}
