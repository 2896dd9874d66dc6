/*
 * Sends a topic recommendation placement click to the shared remote content processor. It then
 * publishes a click label on the caller's dispatcher.
 */
package com.jaltevio.article.ui.detail

import remotecontent.RemoteContentEvent
import remotecontent.RemoteContentProcessor

/**
 * Reports the topic recommendation placement click, then publishes the
 * matching label.
 */
class PrimaryTagPlacementCoroutine constructor (
    private val executor: ArticleDetailExecutor
) {
    suspend fun run() {
        RemoteContentProcessor.emit(
            RemoteContentEvent.PlacementClicked(
                RemoteContentEvent.Placement.TOPIC_RECOMMENDATION_PLACEMENT
            )
        )
        // Published only after emit returns, so listeners of the processor see the click first.
        executor.publishLabel(ArticleDetailLabel.PrimaryTagPlacementClicked)
    }
}
