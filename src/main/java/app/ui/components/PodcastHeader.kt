/*
 * Two overloads of a centred, full-width header block, each drawn on the theme background with
 * 16dp padding. The first shows a square artwork slot above a label, choosing one source in
 * priority order: a remote image loaded with Glide, then a local drawable, then an empty spacer of
 * the same size. Because the spacer matches the artwork size, the label sits at the same height in
 * every case. The second overload is text-only and stacks an optional title over a subtitle with
 * 8dp gaps. Background and text colours come from ThemeAccessor, while text styles come from
 * MaterialTheme typography.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.solrodor.news.R.dimen as Dimens
import com.solrodor.news.R.drawable as Drawables
import ui.indicator.VerticalSpacer

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PodcastHeader(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    logoRes: Int? = null,
    label: String,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ThemeAccessor.getColors().background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The first true branch wins, so a non-null imageUrl takes priority even when logoRes is
        // also set. For example, passing both renders only the Glide image.
        when {
            imageUrl != null -> {
                // While the request loads, a flat surfaceVariant colour fills the clipped square.
                // If it fails, the ic_podcast drawable is shown instead. Remote artwork gets 24dp
                // corners, against 16dp for the local logo.
                GlideImage(
                    model = imageUrl,
                    contentDescription = "podcast image url",
                    modifier = Modifier
                        .size(dimensionResource(Dimens.podcastImageHeight))
                        .clip(RoundedCornerShape(24.dp)),
                    loading = placeholder { Image(ColorPainter(MaterialTheme.colorScheme.surfaceVariant), null) },
                    failure = placeholder(Drawables.ic_podcast)
                )
            }

            logoRes != null -> {
                Image(
                    painter = painterResource(logoRes),
                    contentDescription = "podcast logo",
                    modifier = Modifier
                        .size(dimensionResource(Dimens.podcastImageHeight))
                        .clip(RoundedCornerShape(16.dp)),
                )
            }

            else -> {
                // When neither source is given, this reserves the same podcastImageHeight square,
                // so the header's height does not change.
                Spacer(modifier = Modifier.size(dimensionResource(Dimens.podcastImageHeight)))
            }
        }

        // The Column uses Arrangement.Top with no spacing, so this fixed 16dp spacer is the only
        // gap between the artwork and the label.
        VerticalSpacer(height = 16.dp)

        Text(
            color = ThemeAccessor.getColors().text,
            text = label,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * The podcast's title (none while it loads) over a subtitle: an episode's date and length, or the
 * podcast's description.
 */
@Composable
fun PodcastHeader(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ThemeAccessor.getColors().background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null title skips this Text entirely. Since spacedBy only adds space between children,
        // no 8dp gap appears above the subtitle in that case.
        if (title != null) {
            Text(color = ThemeAccessor.getColors().text, text = title, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
        }
        Text(color = ThemeAccessor.getColors().text, text = subtitle, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
    }
}
