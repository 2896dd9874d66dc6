package com.jaltevio.myaccount.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lists the accounts (e-mail, social sign-ins) linked to the user, one line each.
 */
class LinkedAccountsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setAccounts(accounts: List<String>) {
        removeAllViews()
        accounts.forEach { account -> addView(TextView(context).apply { text = account }) }
    }
}
