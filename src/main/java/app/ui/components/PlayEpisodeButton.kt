/*
 * Renders a play/pause button whose label and leading graphic follow the given player state, and
 * passes taps to onClick unchanged. The label and icon are both resolved from the state first.
 * They are then laid out in a padded row inside FilledButton. In the LOADING state a small
 * LoadingWheel takes the icon's place while the text stays.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solrodor.news.R.drawable as Drawables
import com.solrodor.news.R.string as Strings
import ui.indicator.FilledButton
import ui.indicator.LoadingWheel
import ui.indicator.LoadingWheelAttrs
import ui.indicator.WheelSize

@Composable
fun PlayEpisodeButton(
    playerState: PlayerState = PlayerState.PAUSED,
    onClick: () -> Unit = {},
) {
    // Only PLAYING selects the pause label. PAUSED, LOADING and any other state show the play
    // label, so a loading button still reads as play.
    val label = stringResource(
        when (playerState) {
            PlayerState.PLAYING -> Strings.label_pause_episode
            else -> Strings.label_play_episode
        }
    )

    // This is resolved on every recomposition, even in LOADING, where the branch below never draws
    // it.
    val icon = painterResource(
        when (playerState) {
            PlayerState.PLAYING -> Drawables.ic_pause_small
            else -> Drawables.ic_play_arrow
        }
    )

    FilledButton(onClick = onClick) {
        Row(
            modifier = Modifier.padding(horizontal = 50.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (playerState == PlayerState.LOADING) {
                LoadingWheel(
                    attrs = LoadingWheelAttrs.getDefaults().copy(style = WheelSize.Small)
                )
            } else {
                // The icon is tinted with the theme's onPrimary colour at a fixed 20dp size. It
                // has no content description of its own, so the adjacent label Text describes the
                // button.
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimary)
                )
            }

            Text(label)
        }
    }
}
