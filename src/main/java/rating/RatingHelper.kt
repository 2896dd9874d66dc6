/*
 * Keeps the prompt's settings and counters in one preferences file, so Builder.start and
 * showIfNeeded can run at different times and in different activities. Builder.start is meant to
 * run on each launch before showIfNeeded; with nothing stored, every threshold reads as zero, so
 * the dialog is already due.
 */
package rating

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import com.solrodor.news.R
import java.util.concurrent.TimeUnit

/**
 * Asks the user to rate the app in the store once it has been used enough: [Builder.start] stores the
 * conditions and counts a launch, [showIfNeeded] shows the dialog when they are met. "Rate now" and
 * "No, thanks" end the asking; "Later" asks again after the remind interval.
 */
object RatingHelper {

    /**
     * Each key names one stored value in PREFS: the first six hold the Builder's settings, and the
     * last four hold the running state.
     */
    private const val PREFS = "rating_helper"
    private const val KEY_INITIAL_DELAY_DAYS = "initial_delay_days"
    private const val KEY_REMIND_INTERVAL_DAYS = "remind_interval_days"
    private const val KEY_MIN_LAUNCH_COUNT = "min_launch_count"
    private const val KEY_CANCELABLE = "cancelable"
    private const val KEY_TITLE = "title"
    private const val KEY_MESSAGE = "message"
    private const val KEY_LAUNCH_COUNT = "launch_count"
    private const val KEY_FIRST_LAUNCH = "first_launch"
    private const val KEY_REMIND_FROM = "remind_from"
    private const val KEY_DONE = "done"

    fun with(activity: Activity) = Builder(activity)

    /**
     * Each button writes its outcome when tapped; closing a cancelable dialog by back or an
     * outside tap writes nothing, so the next call shows it again.
     */
    fun showIfNeeded(activity: Activity) {
        val prefs = prefs(activity)
        if (!isDue(prefs)) return
        AlertDialog.Builder(activity)
            .setTitle(prefs.getString(KEY_TITLE, null))
            .setMessage(prefs.getString(KEY_MESSAGE, null))
            .setCancelable(prefs.getBoolean(KEY_CANCELABLE, true))
            .setPositiveButton(R.string.rate_now) { _, _ ->
                prefs.edit { putBoolean(KEY_DONE, true) }
                // DONE is saved before the store opens, so asking has already ended even if
                // opening the store throws.
                openStore(activity)
            }
            .setNeutralButton(R.string.rate_later) { _, _ ->
                prefs.edit { putLong(KEY_REMIND_FROM, System.currentTimeMillis()) }
            }
            .setNegativeButton(R.string.rate_never) { _, _ -> prefs.edit { putBoolean(KEY_DONE, true) } }
            .show()
    }

    private fun isDue(prefs: SharedPreferences): Boolean {
        val now = System.currentTimeMillis()
        // A missing key reads as now and gives 0. Days are truncated: a first launch 3.5 days ago
        // gives 3.
        fun daysSince(key: String) = TimeUnit.MILLISECONDS.toDays(now - prefs.getLong(key, now))
        // All four conditions must hold. For example, with minimum 5 launches and a 7-day delay,
        // the 5th launch on day 6 is not due, but on day 7 it is.
        return !prefs.getBoolean(KEY_DONE, false) &&
            prefs.getInt(KEY_LAUNCH_COUNT, 0) >= prefs.getInt(KEY_MIN_LAUNCH_COUNT, 0) &&
            daysSince(KEY_FIRST_LAUNCH) >= prefs.getInt(KEY_INITIAL_DELAY_DAYS, 0) &&
            (!prefs.contains(KEY_REMIND_FROM) || daysSince(KEY_REMIND_FROM) >= prefs.getInt(KEY_REMIND_INTERVAL_DAYS, 0))
    }

    /**
     * Tries the store app's market: link first, and falls back to the web page when no activity
     * handles it.
     */
    private fun openStore(activity: Activity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Settings stay in memory until start; the defaults are zero days, zero launches, cancelable,
     * and no title or message.
     */
    class Builder internal constructor(private val activity: Activity) {
        private var initialDelayDays = 0
        private var remindIntervalDays = 0
        private var minLaunchCount = 0
        private var cancelable = true
        private var title: String? = null
        private var message: String? = null

        /** Days from the first launch before the dialog may show. */
        fun setInitialDelayDays(days: Int) = apply { initialDelayDays = days }

        /** Days after "Later" before the dialog shows again. */
        fun setRemindIntervalDays(days: Int) = apply { remindIntervalDays = days }

        // Compared with the stored launch count, which already includes the launch that called
        // start.
        fun setMinLaunchCount(count: Int) = apply { minLaunchCount = count }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        /** Stores the settings and counts this launch; the first one also records the first-launch time. */
        fun start() {
            val prefs = prefs(activity)
            prefs.edit {
                // Settings are rewritten on every start, so new values apply while the counters
                // and first-launch time are kept.
                putInt(KEY_INITIAL_DELAY_DAYS, initialDelayDays)
                putInt(KEY_REMIND_INTERVAL_DAYS, remindIntervalDays)
                putInt(KEY_MIN_LAUNCH_COUNT, minLaunchCount)
                putBoolean(KEY_CANCELABLE, cancelable)
                putString(KEY_TITLE, title)
                putString(KEY_MESSAGE, message)
                // Adds one to the stored count, so calling start twice in one launch counts two.
                putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1)
                // Written only once, so the initial delay is always measured from the very first
                // start.
                if (!prefs.contains(KEY_FIRST_LAUNCH)) putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
            }
        }
    }
}
