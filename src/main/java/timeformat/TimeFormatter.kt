package timeformat

import android.text.format.DateUtils
import javax.inject.Inject

/** A teaser's time, relative to now ("5 minutes ago"). */
class TimeFormatter @Inject constructor() {
    fun format(timestamp: Long): String = DateUtils.getRelativeTimeSpanString(timestamp).toString()
}
