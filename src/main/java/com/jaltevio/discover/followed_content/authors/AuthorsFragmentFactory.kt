/*
 * Creates the followed-content fragment set up to list followed authors.
 */
package com.jaltevio.discover.followed_content.authors

import com.jaltevio.discover.followed_content.FollowedContentFragment
import model.FollowedItem

object AuthorsFragmentFactory {
    fun create() = FollowedContentFragment.newInstance(FollowedItem.Type.Author)
}
