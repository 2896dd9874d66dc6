/*
 * Hosts the update-password screen by inflating its layout and setting it as content in onCreate,
 * and its companion builds the Intent that launches it.
 */
package com.jaltevio.auth.updatepassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaltevio.auth.databinding.ActivityUpdatePasswordBinding

internal class UpdatePasswordActivity : UpdatePasswordBaseActivity() {

    /**
     * LazyThreadSafetyMode.NONE skips locking, because the binding is first read on the main
     * thread in onCreate.
     */
    private val binding: ActivityUpdatePasswordBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityUpdatePasswordBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    companion object {
        fun createIntent(context: Context, token: String): Intent {
            val intent = Intent(context, UpdatePasswordActivity::class.java)
            // The fragment uses this extra only when its own "resetToken" argument is absent.
            intent.putExtra("token", token)
            return intent
        }
    }
}
