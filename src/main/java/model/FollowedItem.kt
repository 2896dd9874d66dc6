package model

/**
 * A tag or an author that the user follows; [isSelected] marks it in edit mode.
 */
data class FollowedItem(val key: String, val name: String, val type: Type, val isSelected: Boolean = false) {

    enum class Type {
        Tag, Author;

        fun value(): Int = ordinal
    }

    companion object {
        /** No item: what the view state holds while nothing is to be opened. */
        fun default() = FollowedItem("", "", Type.Tag)
    }
}
