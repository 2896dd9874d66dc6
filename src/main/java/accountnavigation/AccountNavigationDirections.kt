package accountnavigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solrodor.news.R

/** The way into the account's management: the delete-account sheet (the main graph's `actionToDeleteAccount`). */
object AccountNavigationDirections {
    class Default : NavDirections by ActionOnlyNavDirections(R.id.actionToDeleteAccount)
}
