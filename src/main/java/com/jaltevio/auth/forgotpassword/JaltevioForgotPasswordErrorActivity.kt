/*
 * Shows the password-reset failure screen that JaltevioForgotPasswordActivity.onResetFailed opens.
 * Its retry button only finishes this screen. The form stays open on failure, so retry returns to
 * it with the email still in place.
 */
package com.jaltevio.auth.forgotpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jaltevio.auth.view.SocialButton
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.id as ViewIds

class JaltevioForgotPasswordErrorActivity : AppCompatActivity() {

    private lateinit var errorButton: SocialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_forgot_password_error)
        bindViews()
        setupListeners()
    }

    private fun bindViews() {
        // The retry button is the only view this screen binds.
        errorButton = findViewById<SocialButton>(ViewIds.bt_trinity_mirror_forget_error_retry)!!
    }

    private fun setupListeners() {
        errorButton.setOnClickListener { finish() }
    }

    companion object Launcher {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, JaltevioForgotPasswordErrorActivity::class.java))
        }
    }
}
