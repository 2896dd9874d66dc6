package xe

import ye.PodcastUi

/** The podcasts list: refreshing while it loads; showRefresh offers a retry when none could be had. */
data class PodcastsUiState(
    val postcode: String,
    val refreshToken: String,
    val isRefreshing: Boolean = false,
    val showRefresh: Boolean = false,
    val podcasts: List<PodcastUi> = emptyList(),
)
