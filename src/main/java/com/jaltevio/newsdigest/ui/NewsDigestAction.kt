/*
 * Declares a closed set of news digest actions, whose only member is the data-free LoadData
 * object.
 */
package com.jaltevio.newsdigest.ui

sealed class NewsDigestAction {
    data object LoadData : NewsDigestAction()
}
