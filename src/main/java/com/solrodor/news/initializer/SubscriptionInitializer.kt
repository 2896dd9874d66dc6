package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import billing.BillingClient
import logging.AppLog

/**
 * Connects to the store's billing service and returns whether the user has an active subscription.
 */
class SubscriptionInitializer : Initializer<Boolean> {

    override fun create(context: Context): Boolean {
        val client = BillingClient(context)
        client.connect()
        val subscribed = client.activeSubscriptions().isNotEmpty()
        AppLog.log("Subscription active: %s", subscribed)
        return subscribed
    }

    override fun dependencies() = listOf(TimberInitializer::class.java)
}
