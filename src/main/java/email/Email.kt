package email

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import logging.AppLog

/** The body of a feedback e-mail: the user's text, then the facts support needs. */
fun buildEmailBody(version: String, appName: String, installationId: String, content: String): String =
    "$content\n\n$appName $version\nInstallation ID: $installationId"

fun buildEmailSubject(appName: String, subject: String): String = "$appName $subject"

/** Opens the user's e-mail app with a new message to [address]; without one, nothing happens but a log line. */
fun sendEmail(activity: Activity, subject: String, body: String, address: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body)
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        AppLog.logError(e)
    }
}
