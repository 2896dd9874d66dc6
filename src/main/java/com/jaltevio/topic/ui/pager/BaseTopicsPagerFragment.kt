package com.jaltevio.topic.ui.pager

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Base of the topics pager: Hilt's generated Hilt_TopicsPagerFragment extends it.
 */
abstract class BaseTopicsPagerFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId)
