/*
 * Provides one shared Espresso CountingIdlingResource named "MainIdlingResource" through the
 * MainIdlingResource interface.
 */
package com.jaltevio.main.ui.main

import androidx.test.espresso.idling.CountingIdlingResource

object MainIdlingResourceImpl : MainIdlingResource {
    override val idlingResource = CountingIdlingResource("MainIdlingResource")
    override fun increment() = Unit
    override fun decrement() = Unit
}
