package com.jaltevio.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Content
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.video.jwplayer.JwPlayerActivity
import com.jaltevio.video.youtube.YoutubeActivity
import content.ContentType

/**
 * The player screen for an article's video (the store's PlayVideo): the YouTube player for a YouTube video, else
 * the JW player. Both take the video as a flat Content: its media id (a YouTube url's `v`, else the name of the
 * video's file), the article's title, the video's subtype and length.
 */
fun videoPlayerIntent(context: Context, articleUi: ArticleUi, contentType: ContentType, video: VideoContent): Intent {
    val uri = Uri.parse(video.url)
    val content = Content(
        video.url.hashCode(), VIDEO, articleUi.id, 0,
        title = articleUi.title,
        videoSubType = video.subType,
        videoId = uri.getQueryParameter("v") ?: uri.lastPathSegment?.substringBeforeLast('.'),
        videoDuration = video.duration,
    )
    return if (contentType == ContentType.YOUTUBE_VIDEO) {
        YoutubeActivity.createIntent(context, content)
    } else {
        JwPlayerActivity.createIntent(context, JwPlayerActivity.Input(articleUi, null, content, 0L))
    }
}

private const val VIDEO = "video"
