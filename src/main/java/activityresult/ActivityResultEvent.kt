package activityresult

import android.content.Intent

// Borrowed (owner: mainscreen).
sealed class ActivityResultEvent {
    data class Result(val requestCode: Int, val resultCode: Int, val data: Intent?) : ActivityResultEvent()
}
