package com.jaltevio.discover.followed_content

/**
 * The host of a FollowedContentFragment, which shows whether the list is being edited.
 */
interface EditModeView {
    fun setEditMode(editMode: Boolean)

    fun setEditHidden(editHidden: Boolean)
}
