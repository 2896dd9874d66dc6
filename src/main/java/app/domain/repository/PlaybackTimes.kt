/*
 * Exposes a start time and an end time in milliseconds as Long values.
 */
package app.domain.repository

interface PlaybackTimes {
    fun getStartMillis(): Long
    fun getEndMillis(): Long
}
