/*
 * Makes the shared BaseActivity available under this verification package.
 */
package com.jaltevio.auth.verification

typealias BaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
