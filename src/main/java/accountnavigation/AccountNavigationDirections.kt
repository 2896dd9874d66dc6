package accountnavigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solrodor.news.R

/** The way into the account's management graph (`accountNavigation` in the account screens' graph). */
object AccountNavigationDirections {
    class Default : NavDirections by ActionOnlyNavDirections(R.id.accountNavigation)
}
