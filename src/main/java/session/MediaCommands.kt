package session

/**
 * A command for a media service: a start intent or broadcast with the action commandAction whose
 * extra commandExtraKey is commandValue pauses playback.
 */
interface MediaCommands {
    val commandAction: String

    val commandExtraKey: String
        get() = "CMD_NAME"

    val commandValue: String
        get() = "CMD_PAUSE"
}
