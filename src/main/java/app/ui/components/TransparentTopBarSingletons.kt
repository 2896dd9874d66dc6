/*
 * Supplies content lambdas for a transparent top bar. One is an empty slot and the other is a
 * back-arrow drawable described as "Back" for accessibility.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.solrodor.news.R.drawable as DrawableRes2

internal object TransparentTopBarSingletons {
    fun blankContent(): @Composable () -> Unit = {}
    fun backIconContent(): @Composable () -> Unit = {
        Image(
            painter = painterResource(DrawableRes2.ic_arrow_back_podcast),
            contentDescription = "Back"
        )
    }
}
