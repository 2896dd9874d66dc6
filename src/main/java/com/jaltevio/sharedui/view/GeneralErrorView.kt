package com.jaltevio.sharedui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.news.R

/** A screen's error in place of its content: a message and a button that tries again ([OnRefreshListener]). */
class GeneralErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnRefreshListener {
        fun onRefresh()
    }

    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    private val refresh = Button(context).apply { setText(R.string.general_error_try_again) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(message)
        addView(refresh)
        setErrorType(TYPE_GENERAL)
    }

    /** [TYPE_NO_CONNECTION] says that the service could not be reached; any other type says that something failed. */
    fun setErrorType(type: Int) {
        message.setText(if (type == TYPE_NO_CONNECTION) R.string.general_error_no_connection else R.string.general_error_text)
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refresh.setOnClickListener { listener.onRefresh() }
    }

    companion object {
        const val TYPE_NO_CONNECTION = 0
        const val TYPE_GENERAL = 1
    }
}
