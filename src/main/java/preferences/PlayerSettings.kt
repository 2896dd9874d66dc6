package preferences

/**
 * Settings of the podcast player: the edge length, in pixels, of the artwork it shows.
 */
class PlayerSettings(val artworkSize: Int = 512)
