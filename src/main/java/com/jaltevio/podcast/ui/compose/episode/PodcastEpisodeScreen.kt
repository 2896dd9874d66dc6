/*
 * Renders an episode screen from a view model's UI state. The top-level composable collects the UI
 * state, the online flag and the playback status, then passes them to a body that switches on
 * Loading, LoadingFail or Success. On success the body stacks three parts: a header with the
 * podcast title, date and duration; a details block with title, subtitle, play button and
 * description; and an information block with published date, length and an explicit tag. Play
 * clicks flow back up to the view model's togglePlayback, gated by connectivity. The body scrolls
 * only once content has loaded, and otherwise fills the screen so the loading or error view has
 * room.
 */
package com.jaltevio.podcast.ui.compose.episode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

import ui.indicator.ErrorView
import ui.indicator.ErrorViewState
import ui.indicator.LoadingView
import app.theme.ThemeAccessor
import pe.R
import ui.podcasts.LocalSnackbarHostState
import app.ui.components.ExplicitTag
import app.ui.components.PlayEpisodeButton
import app.ui.components.PlayerState
import app.ui.components.PodcastHeader
import app.ui.components.RoundedCornersColumn
import unnamed.ViewAllEpisodesButton
import app.podcast.episode.EpisodePlaybackState
import ye.Episode
import kg.R as CommonR

@Composable
fun PodcastEpisodeScreen(modelPodcastEpisode: PodcastEpisodeViewModel = hiltViewModel(), goToEpisodes: (episodeId: String) -> Unit = {}) {
    val snackbarHostState = LocalSnackbarHostState.current
    val coroutineScope = rememberCoroutineScope()
    // Resolved here during composition because stringResource is composable and cannot be called
    // inside the coroutine that later shows the snackbar.
    val errorPlayEpisode = stringResource(id = CommonR.string.error_podcast_play_no_connection)

    val uiState by modelPodcastEpisode.uiState.collectAsStateWithLifecycle()
    // The cast yields null for Loading and LoadingFail, so the button check below needs only one
    // null test to know an episode is available.
    val success = uiState as? EpisodeUiState.Success
    // Read through a delegate, so the click lambda below reads the current value at click time,
    // not the value seen when the lambda was created.
    val isOnline by modelPodcastEpisode.isOnline.collectAsStateWithLifecycle()

    // The button appears only when source is 0 and an episode has loaded. It is omitted
    // during loading and on error.
    if (modelPodcastEpisode.source == 0 && success != null) {
        // The loaded episode's podcastId is the value handed to goToEpisodes.
        ViewAllEpisodesButton(onClick = {
            success.episode.podcastId.let(goToEpisodes)
        })
    }

    // Playback status is collected inline, so each new status triggers recomposition and the body
    // gets the latest value.
    PodcastEpisodeScreenBody(
        uiState,
        modelPodcastEpisode.playbackStatus.collectAsStateWithLifecycle().value,
        {
            // Playback is toggled only while online. Otherwise the click shows the
            // no-connection error in a snackbar and leaves playback unchanged.
            if (isOnline) {
                modelPodcastEpisode.togglePlayback(it)
            } else {
                coroutineScope.launch {
                    snackbarHostState.showSnackbar(errorPlayEpisode)
                }
            }
        }
    )
}

@Composable
private fun PodcastEpisodeScreenBody(uiState: EpisodeUiState, playbackStatus: EpisodePlaybackState, onEpisodeClick: (episode: Episode) -> Unit = {}) {
    // Only a loaded episode gets vertical scrolling, since title, subtitle and description can run
    // long. Loading and error states instead fill the whole screen without scrolling.
    val scrollable = if (uiState is EpisodeUiState.Success) {
        Modifier.verticalScroll(rememberScrollState())
    } else {
        Modifier.fillMaxSize()
    }

    Column(
        modifier = scrollable.background(color = ThemeAccessor.getColors().background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EpisodePlayerHeader(Modifier.fillMaxWidth(), uiState)

        // fillMaxHeight lets the rounded column stretch under the header in the non-scrolling
        // states. On Success it is dropped, so the column sizes to its content inside the scroll.
        var episodesColumnModifier: Modifier = Modifier.fillMaxHeight()
        if (uiState is EpisodeUiState.Success) {
            episodesColumnModifier = Modifier
        }

        RoundedCornersColumn(modifier = episodesColumnModifier) {
            when (uiState) {
                // Each branch fills the column's width. The error view uses the default error
                // state copied with its first field set to false and the podcast-load error
                // message.
                EpisodeUiState.Loading -> LoadingView(modifier = Modifier.fillMaxWidth())
                is EpisodeUiState.LoadingFail -> ErrorView(
                    modifier = Modifier.fillMaxWidth(),
                    ErrorViewState.defaultState().copy(false, stringResource(id = CommonR.string.error_podcast_load_podcast))
                )
                is EpisodeUiState.Success -> {
                    // Captured once so the play click hands this exact episode to onEpisodeClick,
                    // which the caller gates on connectivity.
                    val episode = uiState.episode
                    EpisodeDetails(
                        modifier = Modifier.fillMaxWidth(),
                        episode = episode,
                        playbackStatus = playbackStatus,
                        onPlayClick = { onEpisodeClick(episode) }
                    )

                    EpisodeInformation(modifier = Modifier.fillMaxWidth(), episode = uiState.episode)
                }
            }
        }
    }
}

@Composable
fun EpisodePlayerHeader(modifier: Modifier, uiState: EpisodeUiState) {
    when (uiState) {
        // Without an episode, loading and failure both show a header with no title and a subtitle
        // that is only the bullet separator.
        EpisodeUiState.Loading -> PodcastHeader(modifier = modifier, subtitle = " \u2022 ")
        EpisodeUiState.LoadingFail -> PodcastHeader(modifier = modifier, subtitle = " \u2022 ")
        is EpisodeUiState.Success -> PodcastHeader(
            modifier = modifier,
            title = uiState.episode.podcastTitle,
            subtitle = "${uiState.episode.formattedDate} \u2022 ${uiState.episode.duration}"
        )
    }
}

@Composable
fun EpisodeInformation(modifier: Modifier = Modifier, episode: Episode) {
    Column(
        modifier = modifier.padding(horizontal = 8.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.label_information),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface
        )

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.label_published),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = episode.publishedDate,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
        }

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.label_length),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurface
            )

            // Duration and the optional explicit tag share one row, spaced by the theme's small
            // size and centred vertically.
            Row(horizontalArrangement = Arrangement.spacedBy(ThemeAccessor.getSizes().small), verticalAlignment = Alignment.CenterVertically) {
                Text(text = episode.duration, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)

                // The tag appears only for explicit episodes; otherwise the row holds just the
                // duration.
                if (episode.isExplicit) {
                    ExplicitTag(label = stringResource(id = R.string.label_explicit))
                }
            }
        }
    }
}

@Composable
fun EpisodeDetails(
    modifier: Modifier = Modifier,
    episode: Episode,
    playbackStatus: EpisodePlaybackState,
    onPlayClick: () -> Unit = {}
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = episode.title,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center
        )

        Text(
            text = episode.subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center
        )

        PlayEpisodeButton(
            when (playbackStatus.state) {
                1 -> PlayerState.PLAYING
                2 -> PlayerState.LOADING
                else -> PlayerState.PAUSED
            },
            onClick = onPlayClick
        )

        Card(shape = RoundedCornerShape(24.dp)) {
            // The Box reuses the modifier passed into EpisodeDetails, so the caller's fillMaxWidth
            // also applies inside the card, on top of the background and padding.
            Box(
                modifier = modifier
                    .background(MaterialTheme.colorScheme.primaryContainer)
                    .padding(8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                val uriHandler = LocalUriHandler.current

                // Turns the ad choices address in the description into a clickable link
                val text = episode.description
                // indexOf finds only the first occurrence, so any later occurrences of the marker
                // stay plain text.
                var colorStringIndex = text.indexOf("megaphone.fm/adchoices")
                val colorString = "megaphone.fm/adchoices"
                val annotatedString = buildAnnotatedString {
                    // contains is true exactly when the index above is not -1, so the substring
                    // calls in the else branch never see a negative index.
                    if (!text.contains(colorString)) {
                        append(text)
                    } else {
                        // Splits the text into three parts: before the marker, the marker as a
                        // link, and after it. With the marker at index 5 and length n, characters
                        // 0 to 4 are plain, the marker is linked, and text from 5+n to the end is
                        // plain.
                        append(text.substring(0, colorStringIndex))
                        withLink(
                            LinkAnnotation.Url(
                                url = "https://megaphone.fm/adchoices",
                                styles = TextLinkStyles(
                                    style = SpanStyle(
                                        color = MaterialTheme.colorScheme.primary,
                                        fontWeight = FontWeight.Bold
                                    )
                                ),
                                linkInteractionListener = {
                                    uriHandler.openUri((it as LinkAnnotation.Url).url)
                                }
                            )
                        ) {
                            append(colorString)
                        }
                        // When the marker ends the description, this substring is empty and
                        // nothing more is appended.
                        append(text.substring(colorStringIndex + colorString.length, text.length))
                    }
                }

                // The annotated string keeps the link's bold primary-colour style, while the rest
                // of the text uses the body style and the onSurface colour.
                Text(
                    text = annotatedString,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
