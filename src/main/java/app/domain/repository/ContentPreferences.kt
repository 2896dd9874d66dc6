/*
 * Declares synchronous reads and writes of the user's content settings: account, tags, content
 * types and layout, topic order, and display and onboarding flags.
 */
package app.domain.repository

import com.jaltevio.domain.model.Tag
import model.ContentType
import user.Account

interface ContentPreferences {
    fun isEmpty(): Boolean
    fun getAccount(): Account
    fun hasTag(tag: Tag): Boolean
    fun getLastSyncKey(): String
    fun setNotificationsEnabled(isOn: Boolean)
    fun resetPreferences()
    fun getLayoutType(): ContentType.Layout
    fun setLayoutType(type: ContentType.Layout)
    fun markAllRead()
    fun clearCache()
    fun reload()
    fun getTypes(): List<ContentType>
    fun selectType(type: ContentType)
    fun isCompact(): Boolean
    fun removeType(type: ContentType)
    fun unselectType(type: ContentType)
    fun isShowingOnboarding(): Boolean
    fun dismissBanner()
    fun hasSeenTutorial(): Boolean
    /**
     * Takes a topic count and returns a list of Int positions, which the implementation chooses.
     */
    fun getTopicPositions(numberOfTopics: Int): List<Int>
    fun clearSelections()
    fun isTopicsEnabled(): Boolean
    fun isDarkMode(): Boolean
    fun isLocked(): Boolean
}
