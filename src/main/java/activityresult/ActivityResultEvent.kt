package activityresult

import android.content.Intent

/**
 * An activity result, broadcast through [ActivityResultProcessor].
 */
sealed class ActivityResultEvent {
    data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : ActivityResultEvent()
}
