package base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.jaltevio.navigation.DeepLinkEvent
import com.jaltevio.navigation.ToFlowNavigatable
import destinations.Destination

/**
 * The app's fragment base: a layout and the ways a screen navigates.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    fun navigate(directions: NavDirections) = findNavController().navigate(directions)

    fun navigateTo(destination: Destination) = navigate(destination)

    /**
     * Flows such as sign-in and subscription are opened by the host activity.
     */
    fun dispatchNavigation(event: DeepLinkEvent) {
        (activity as? ToFlowNavigatable)?.navigateToFlow(event)
    }
}
