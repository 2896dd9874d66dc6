package destinations

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solrodor.news.R

/**
 * Screens of other features that a screen leaves for, as navigation actions.
 */
sealed class Destination(actionId: Int) : NavDirections by ActionOnlyNavDirections(actionId) {
    /** Tells the user that the account has been deleted. */
    class Deleted : Destination(R.id.actionToDeletedAccount)
}
