/*
 * Gives the feedback screens a local name for the shared BaseActivity.
 */
package com.solrodor.news.ui.externallink

typealias FeedbackBaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
