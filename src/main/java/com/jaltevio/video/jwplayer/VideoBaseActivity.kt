package com.jaltevio.video.jwplayer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The video players' screen: the action bar's up arrow closes the player.
 */
open class VideoBaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
