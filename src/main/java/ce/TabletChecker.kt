/*
 * Counts a device as a tablet when its smallest screen width reaches 600 dp.
 */
package ce

import android.content.res.Resources

object TabletChecker {
    private const val TABLET_MIN_WIDTH_DP = 600

    fun isTablet(resources: Resources): Boolean = resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
}
