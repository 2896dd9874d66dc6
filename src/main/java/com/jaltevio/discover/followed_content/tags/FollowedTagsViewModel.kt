/*
 * Tags screen view model that adds nothing to FollowedBaseViewModel and only passes the action
 * processor through.
 */
package com.jaltevio.discover.followed_content.tags

import com.jaltevio.discover.followed_content.FollowedActionProcessor
import com.jaltevio.discover.followed_content.FollowedBaseViewModel

class FollowedTagsViewModel(
    actionProcessor: FollowedActionProcessor
) : FollowedBaseViewModel(actionProcessor)
