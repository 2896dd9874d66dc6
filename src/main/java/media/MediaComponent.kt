package media

/**
 * What MediaInitializer gives androidx.startup: the media components are set up, nothing else.
 */
object MediaComponent
