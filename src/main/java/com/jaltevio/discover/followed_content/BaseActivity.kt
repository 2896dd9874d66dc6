package com.jaltevio.discover.followed_content

typealias BaseActivity = com.solrodor.news.ui.topic.main.activity.BaseActivity
