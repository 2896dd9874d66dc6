/*
 * Lets this package name the shared base activity without its full path.
 */
package com.jaltevio.article.pager

typealias BaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
