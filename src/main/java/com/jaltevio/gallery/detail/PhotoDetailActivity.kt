/*
 * Shows a full-screen, swipeable pager of photos passed in the launching intent, with a "Photo N
 * of M" counter that fades in and then fades out after a delay. Selecting a page, or the
 * navigation bar reappearing, restarts the counter fades. A main-looper Handler message hides the
 * system bars in immersive mode after the same delay. The hide is scheduled after creation and
 * whenever the window gains focus, and it is cancelled on losing focus or on destroy. Every hide
 * uses message what 0, so scheduling a new hide first removes any pending one.
 */
package com.jaltevio.gallery.detail

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.jaltevio.domain.model.ImageContentType
import java.util.Locale
import java.util.concurrent.TimeUnit
import gallery.R

class PhotoDetailActivity : BaseGalleryActivity(), ViewPager.OnPageChangeListener {

    /**
     * Filled from the intent extras in onCreate and stays null if there are no extras.
     */
    private var photos: List<ImageContentType>? = null

    private val photosViewPager: DisableableViewPager by lazy {
        findViewById<DisableableViewPager>(R.id.activity_gallery_photo_detail_PhotosViewPager)!!
    }

    private val counterTextView : TextView by lazy {
        findViewById<TextView>(R.id.activity_gallery_photo_counter)!!
    }

    val decorView: View by lazy {
        window.decorView
    }

    @SuppressLint("HandlerLeak") // Based on activity lifetime
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Only what 0 is ever sent, so the message itself is ignored and any delivery hides the
        // system UI.
        override fun handleMessage(ignored: Message) {
            hideSystemUi()
        }
    }

    private val fadeOut: ObjectAnimator by lazy {
        val animator = ObjectAnimator.ofFloat(counterTextView, "alpha",
                                              1f, 0f)
        animator.duration = 1000
        // With the 3 second delay, the counter stays fully visible for 3 seconds and then fades
        // over 1 second.
        animator.startDelay = autoHideDelay
        animator
    }

    private val fadeIn: ObjectAnimator by lazy {
        val animator = ObjectAnimator.ofFloat(counterTextView, "alpha",
                                              0f, 1f)
        animator.duration = 500
        animator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_photo_detail)
        ButterKnife.bind(this)
        setUpFullscreen()
        intent.extras?.let {
            photos = it.getParcelableArrayList("photos")
            val initialPosition = it.getInt("position")
            // The listener is added only after currentItem is set, so the starting page is not
            // reported through onPageSelected and the counter is filled here directly.
            counterTextView.text = formatCounterText(initialPosition)
            photosViewPager.adapter = PhotoPagerAdapter(supportFragmentManager, photos!!)
            photosViewPager.currentItem = initialPosition
            photosViewPager.addOnPageChangeListener(this)
            resetFadeAnimations()
        }
    }

    override fun onDestroy() {
        cancelHideMessage()
        super.onDestroy()
    }

    override fun onPageSelected(position: Int) {
        counterTextView.text = formatCounterText(position)
        resetFadeAnimations()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /*no-op*/ }

    override fun onPageScrollStateChanged(state: Int) { /*no-op*/ }

    private fun setUpFullscreen() {
        decorView.setOnSystemUiVisibilityChangeListener {
            // A cleared hide-navigation bit means the navigation bar is showing again, so the
            // counter is brought back and its fade restarted.
            visibility ->  if ((visibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                resetFadeAnimations()
            }
        }
        applyStableLayout()
    }

    private fun formatCounterText(position: Int): String {
        val imageCount = photos?.size
        // position is zero-based, so position 0 with 5 photos gives "Photo 1 of 5". A null or
        // empty list gives an empty string.
        return if (imageCount == null || imageCount == 0) ""
               else String.format(Locale.UK,
                                  "Photo %1\$d of %2\$d",
                                  position + 1,
                                  imageCount)
    }

    private fun resetFadeAnimations() {
        // fadeIn runs first while fadeOut waits out its start delay, so each call shows the
        // counter again and restarts the countdown to fading.
        fadeIn.start()
        fadeOut.start()
    }

    /**
     * Guarantees that the app content displays underneath the system UI
     * so there's no jumpiness on hide
     */
    fun applyStableLayout() {
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Schedules the first automatic hide autoHideDelay after creation.
        scheduleHide(autoHideDelay)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus drops the pending hide, and regaining focus restarts the full countdown.
        if (hasFocus) scheduleHide(autoHideDelay)
        else cancelHideMessage()
    }

    /**
     * Hide UI system elements
     */
    fun hideSystemUi() {
        // Keeps the layout flags from applyStableLayout so the content does not shift, and adds
        // the hide and immersive flags.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Schedules a call to hideSystemUi()
     */
    private fun scheduleHide(delayMills: Long) {
        cancelHideMessage()
        // Message what 0 matches removeMessages(0) in cancelHideMessage, so at most one hide is
        // pending at a time.
        handler.sendEmptyMessageDelayed(0, delayMills)
    }

    private fun cancelHideMessage() {
        handler.removeMessages(0)
    }

    fun updateForPageOffset(positionOffset: Float) {
        val viewPager = photosViewPager
        // Offsets above 1 disable paging and remove the counter from the layout; any other value
        // re-enables both.
        if (positionOffset > 1) {
            viewPager.isEnabled = false
            counterTextView.visibility = View.GONE
        } else {
            viewPager.isEnabled = true
            counterTextView.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * 3000 ms, shared by the hide message and the counter's fade-out start delay.
         */
        private val autoHideDelay = TimeUnit.SECONDS.toMillis(3)
    }
}
