package session

import android.content.Context
import android.os.Process

/**
 * Decides who may browse the media: the app itself and the system.
 */
class CallerValidator(context: Context) {
    private val appUid = context.applicationInfo.uid

    fun isAllowed(context: Context, callingPackage: String, callingUid: Int): Boolean =
        callingUid == Process.SYSTEM_UID || (callingUid == appUid && callingPackage == context.packageName)
}
