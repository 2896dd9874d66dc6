/*
 * True for a missing activity or one that is finishing.
 */
package extensions

import android.app.Activity

fun Activity?.isNullOrFinishing(): Boolean = this == null || isFinishing
