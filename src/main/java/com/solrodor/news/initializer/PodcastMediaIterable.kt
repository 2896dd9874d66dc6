/*
 * Supplies the podcast player's media items: iterator() reads every podcast list from the
 * initialised PodcastsConfig, flattens the lists into single entities, maps each to
 * MediaMetadataCompat and collects them.
 */
package com.solrodor.news.initializer

import android.support.v4.media.MediaMetadataCompat
import data.PodcastEntity
import data.PodcastMapper
import io.reactivex.Observable
import media.ContentSource
import podcast.PodcastsConfig

class PodcastMediaIterable constructor(private val podcastMapper: PodcastMapper) :
        ContentSource {

    /**
     * blockingGet waits on the calling thread, and toList only emits once all() completes.
     */
    override fun iterator(): Iterator<MediaMetadataCompat> =
        PodcastsConfig
            .get()
            .podcasts()
            .all()
            .flatMap { flattenList(it) }
            .map { mapToMetadata(podcastMapper, it) }
            .toList()
            .blockingGet()
            .listIterator()

    private fun flattenList(list: List<PodcastEntity>): Observable<PodcastEntity> =
        Observable.fromIterable(list)

    private fun mapToMetadata(mapper: PodcastMapper, entity: PodcastEntity): MediaMetadataCompat =
        mapper.toMediaMetadata(entity)
}
