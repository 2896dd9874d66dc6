/*
 * Lets this package use the news app's base activity under a local name.
 */
package com.jaltevio.myaccount.ui.profile

typealias BaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
