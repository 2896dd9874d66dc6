/*
 * Implements every ActivityLifecycleCallbacks method, and all but the save-state one write a
 * single line through the private log helper, so the log reads as a sequence of screen
 * transitions.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import javax.inject.Inject
import javax.inject.Singleton
import logging.AppLog

/**
 * Logs each activity's lifecycle, so the log shows which screens the user went through.
 */
@Singleton
class AppLifecycleCallbacks @Inject constructor() : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log("created", activity)

    override fun onActivityStarted(activity: Activity) = log("started", activity)

    override fun onActivityResumed(activity: Activity) = log("resumed", activity)

    override fun onActivityPaused(activity: Activity) = log("paused", activity)

    override fun onActivityStopped(activity: Activity) = log("stopped", activity)

    /**
     * Saving instance state is the one callback that writes nothing.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = log("destroyed", activity)

    private fun log(event: String, activity: Activity) {
        // Writes at info level through AppLog, e.g. "ArticleActivity paused"; simpleName omits the
        // package.
        AppLog.log("%s %s", activity.javaClass.simpleName, event)
    }
}
