package com.solrodor.news.ui.topic.main.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The one base of the app's activities. The other packages that name `BaseActivity` reach it through a
 * same-named typealias. Activities with injected fields extend the Hilt class generated for them
 * (`@AndroidEntryPoint(BaseActivity::class) class X : Hilt_X()`), which extends this one.
 */
open class BaseActivity : AppCompatActivity()
