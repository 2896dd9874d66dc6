package com.jaltevio.discover.followed_content

import javax.inject.Inject
import schedulers.RxSchedulers

/**
 * Base of the followed-content screen (Hilt's generated Hilt_FollowedContentActivity extends it): the app's
 * activity base with the Rx schedulers.
 */
abstract class BaseActivity : com.solrodor.news.ui.topic.main.activity.BaseActivity() {
    @Inject
    lateinit var schedulers: RxSchedulers
}
