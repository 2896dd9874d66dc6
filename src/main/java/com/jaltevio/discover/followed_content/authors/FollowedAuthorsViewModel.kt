/*
 * Adds nothing to the shared followed-content base model; it only passes its action processor on
 * to FollowedBaseViewModel.
 */
package com.jaltevio.discover.followed_content.authors

import com.jaltevio.discover.followed_content.FollowedBaseViewModel as BaseViewModel
import com.jaltevio.discover.followed_content.FollowedActionProcessor

class FollowedAuthorsViewModel(actionProcessor: FollowedActionProcessor) : BaseViewModel(actionProcessor)
