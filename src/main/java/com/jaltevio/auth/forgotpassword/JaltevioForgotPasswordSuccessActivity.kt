/*
 * Shows the confirmation once a password reset request succeeds, and the done button just finishes
 * it. The form that opened it finishes right after the launch, so done returns to the screen below
 * the form, not the form itself.
 */
package com.jaltevio.auth.forgotpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jaltevio.auth.view.SocialButton
import com.jaltevio.auth.R.layout as LayoutIds
import com.jaltevio.auth.R.id as ViewIds

class JaltevioForgotPasswordSuccessActivity : AppCompatActivity() {

    private lateinit var doneButton: SocialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.jaltevio_sso_activity_forgot_password_success)
        bindViews()
        setupListeners()
    }

    private fun bindViews() {
        // The done button is the only view this screen binds.
        doneButton = findViewById<SocialButton>(ViewIds.bt_trinity_mirror_forget_success_done)!!
    }

    private fun setupListeners() {
        doneButton.setOnClickListener { finish() }
    }

    companion object Launcher {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, JaltevioForgotPasswordSuccessActivity::class.java))
        }
    }
}
