/*
 * Creates the followed-content fragment set up to list followed tags.
 */
package com.jaltevio.discover.followed_content.tags

import com.jaltevio.discover.followed_content.FollowedContentFragment
import model.FollowedItem

object ContentFragmentFactory {
    fun create() = FollowedContentFragment.newInstance(FollowedItem.Type.Tag)
}
