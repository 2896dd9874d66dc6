/*
 * Renders a podcast's episode list screen in Jetpack Compose. PodcastEpisodes collects the view
 * model's state and hands it to PodcastEpisodesList, which fills one LazyColumn. When data has
 * loaded, the list holds a header, a section label and one card per episode. While loading or
 * after a failure, it holds the same header and label with default values, then a single status
 * item. Tapping a card passes that episode's id up through onEpisodeSelected to the caller.
 */
package com.jaltevio.podcast.ui.compose.episodes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.ui.components.PodcastHeader
import app.ui.components.ExplicitTag
import app.ui.components.PrimaryColoredColumn
import app.ui.components.rememberInnerColumnDecorationParams
import app.ui.components.sectionLabel

import resources.R

import ui.indicator.VerticalSpacer

import model.Episode
import model.PodcastHeaderInfo

@Composable
fun PodcastEpisodes(
    model: PodcastEpisodesViewModel = hiltViewModel(),
    onEpisodeSelected: (String) -> Unit = { _ -> },
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state recomposes the list below.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    PodcastEpisodesList(uiState, { episodeId -> onEpisodeSelected(episodeId) })
}

@Composable
fun PodcastEpisodesList(
    uiState: EpisodesUiState,
    onEpisodeSelected: (String) -> Unit = { _ -> },
) {
    PrimaryColoredColumn {
        // corner supplies both the column's horizontal padding and the radius given to the section
        // label, so the list and its label share one set of decoration values.
        val corner = rememberInnerColumnDecorationParams()
        // Base modifier shared by every episode card; addItemsForEpisodes appends each card's own
        // padding to it.
        val itemModifier = Modifier
            .fillMaxWidth()

        LazyColumn(
            modifier = Modifier
                .testTag("podcastEpisodesList")
                .fillMaxSize()
                .padding(horizontal = corner.horizontalPadding)
                .background(MaterialTheme.colorScheme.background),
        ) {
            // Every branch emits the header and label first, so the list keeps the same leading
            // rows whatever the state.
            when (uiState) {
                is EpisodesUiState.PodcastWithEpisodes -> {
                    addHeader(this, uiState.data.header, corner.cornerRadius)
                    addEpisodeItems(
                        this,
                        uiState.data.episodes,
                        itemModifier,
                        { episodeId -> onEpisodeSelected(episodeId) },
                    )
                }

                // No header is passed here, so addHeaderListItems shows a null title and the " • "
                // subtitle until data arrives.
                EpisodesUiState.Loading -> {
                    addHeaderListItems(cornerRadius = corner.cornerRadius)
                    item {
                        LoadingItem()
                    }
                }

                EpisodesUiState.LoadingFail -> {
                    addHeaderListItems(cornerRadius = corner.cornerRadius)
                    item {
                        ErrorItem()
                    }
                }
            }
        }
    }
}

@Composable
fun PodcastEpisodeListItem(
    modifier: Modifier = Modifier,
    episodeData: Episode,
    onClick: () -> Unit = {},
) {
    // Passing onClick to Card makes the whole card the tap target, not just its text.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        onClick = onClick,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primaryContainer)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = episodeData.showName,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            VerticalSpacer(height = 8.dp)
            Text(
                text = episodeData.title,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            VerticalSpacer(height = 8.dp)
            // The description is cut to one line with an ellipsis, so a long description does not
            // make the card taller.
            Text(
                text = episodeData.description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            VerticalSpacer(height = 8.dp)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = episodeData.releaseDate,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                )
                // The explicit tag appears only for flagged episodes. SpaceBetween in the row then
                // pushes it to the far edge, opposite the release date.
                if (episodeData.isExplicit) {
                    ExplicitTag(
                        label = stringResource(id = R.string.label_explicit),
                    )
                }
            }
        }
    }
}

/**
 * Public entry point that lets code in other files add episode rows to a LazyListScope through the
 * private extension below.
 */
fun addEpisodeItems(
    scope: LazyListScope,
    episodes: List<Episode>,
    modifier: Modifier,
    onEpisodeSelected: (String) -> Unit,
) {
    scope.addItemsForEpisodes(episodes, modifier, onEpisodeSelected)
}

/**
 * Public counterpart of addEpisodeItems for the header and section label; a null header falls back
 * to the placeholder values in addHeaderListItems.
 */
fun addHeader(
    scope: LazyListScope,
    header: PodcastHeaderInfo?,
    cornerRadius: Dp,
) {
    scope.addHeaderListItems(header, cornerRadius)
}

/**
 * items(episodes) emits one row per episode in list order, and an empty list adds no rows. No key
 * is supplied, so rows are identified by position.
 */
private fun LazyListScope.addItemsForEpisodes(
    episodes: List<Episode>,
    modifier: Modifier,
    onEpisodeSelected: (String) -> Unit,
) =
    items(episodes) { episode ->
        PodcastEpisodeListItem(
            modifier = modifier
                .padding(horizontal = 8.dp, vertical = 4.dp),
            episodeData = episode,
            onClick = { onEpisodeSelected(episode.id) },
        )
    }

/**
 * The defaults let the loading and failure branches call this with only a corner radius. Exactly
 * two items are always added, the header then the label.
 */
private fun LazyListScope.addHeaderListItems(
    header: PodcastHeaderInfo? = null,
    cornerRadius: Dp = 0.dp,
) {
    item {
        // With a header, its title and subtitle are shown. A missing subtitle, or no header at
        // all, shows " • " as the subtitle instead.
        PodcastHeader(
            modifier = Modifier.testTag("header"),
            title = header?.title,
            subtitle = header?.subtitle ?: " • ",
        )
    }
    item {
        // The label text comes from string resources, and the corner radius from the caller shapes
        // its decoration.
        sectionLabel(
            modifier = Modifier
                .testTag("listLabel")
                .padding(bottom = 8.dp),
            title = stringResource(id = R.string.label_episodes),
            corner = cornerRadius,
        )
    }
}
