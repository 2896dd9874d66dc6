// Stand-in for the Instagram embed service (com/jaltevio/social/data/InstagramRemoteService.kt,
// whose server can't be reached) and the embed's script bridge: the post's view shows nothing.
package com.jaltevio.article.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import embed.ArticleInfo
import javax.inject.Inject

/** The reader's Instagram follows, which the embed would show. */
class InstagramFollows @Inject constructor()

/** The bridge between the embed's script and the app. */
class InstagramBridge @Inject constructor()

@SuppressLint("ViewConstructor")
class InstagramEmbedView(
    context: Context,
    url: String,
    platformId: String,
    follows: InstagramFollows,
    comments: ArticleInfo,
    bridge: InstagramBridge,
    lifecycleScope: LifecycleCoroutineScope,
) : FrameLayout(context)
