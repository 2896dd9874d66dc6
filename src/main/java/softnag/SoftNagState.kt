package softnag

/**
 * Whether to prompt the reader to sign in after a number of articles.
 */
sealed class SoftNagState {
    data object Hidden : SoftNagState()
    data class Show(val count: Int) : SoftNagState()
}
