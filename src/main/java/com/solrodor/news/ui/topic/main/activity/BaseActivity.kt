package com.solrodor.news.ui.topic.main.activity

import androidx.appcompat.app.AppCompatActivity
import schedulers.RxSchedulers

/**
 * The one base of the app's activities. The other packages that name `BaseActivity` reach it through a
 * same-named typealias. Activities with injected fields extend the Hilt class generated for them
 * (`@AndroidEntryPoint(BaseActivity::class) class X : Hilt_X()`), which extends this one.
 */
open class BaseActivity : AppCompatActivity() {
    /** The app's RxJava schedulers (they keep no state, so any instance will do). */
    fun getRxSchedulers(): RxSchedulers = RxSchedulers()
}
