package fragmentutils

import android.app.Activity

/** True when there is no activity, or it is finishing, so nothing should be shown in it. */
fun isUnavailable(activity: Activity?): Boolean = activity == null || activity.isFinishing
