/*
 * Names the app's shared BaseActivity within the tutorial package.
 */
package com.jaltevio.tutorial.ui

typealias BaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
