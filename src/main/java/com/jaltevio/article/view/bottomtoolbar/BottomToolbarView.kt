/*
 * Builds a horizontal row of equal-width item views from ToolbarItem descriptions, themes their
 * icons by article style, and merges their clicks into one stream of item ids. ToolbarFactory
 * produces a fixed four-item list: share, bookmarks, comments, then text resize. Its visibility
 * and activation helpers find items by child index, so they work only after setItems has been
 * given that list in that order. getClicks draws on the per-item streams that setItems fills, so
 * it should be called and subscribed to after setItems.
 */
package com.jaltevio.article.view.bottomtoolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.TooltipCompat
import article.R
import colorway.ColorwayResources
import com.google.android.material.elevation.ElevationOverlayProvider
import com.jakewharton.rxbinding3.view.clicks
import drawable.ThemedDrawableProvider
import io.reactivex.Observable
import theme.isDarkMode
import toolbar.ToolbarItemView

internal class BottomToolbarView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Read lazily on first use, when the first item's layout params are created.
     */
    private val itemHeight by lazy { resources.getDimensionPixelSize(R.dimen.article_bottom_toolbar_height) }

    /**
     * Holds one click stream per added item view, in the same order as the children; it is cleared
     * together with the views.
     */
    private val clickStreams: MutableList<Observable<Int>> = ArrayList()

    init {
        orientation = HORIZONTAL
        // In dark mode only, the background is the theme surface color with an elevation overlay,
        // using the viewMargin dimension as the elevation; in light mode the background set by the
        // attributes is left alone.
        if (context.isDarkMode()) {
            val viewElevate =
                resources.getDimensionPixelSize(R.dimen.viewMargin)
            setBackgroundColor(
                ElevationOverlayProvider(context).compositeOverlayWithThemeSurfaceColorIfNeeded(
                    viewElevate.toFloat()
                )
            )
        }
    }

    internal object ToolbarFactory {

        fun createToolbarItems(context: Context, articleStyle: String): List<ToolbarItem> {
            // The list order fixes the child indices used by the setters below: 0 share, 1
            // bookmarks, 2 comments, 3 text resize.
            return listOf(
                createItem(
                    context,
                    R.id.article_detail_bottom_toolbar_share,
                    R.string.share,
                    R.string.article_bottom_toolbar_share_content_desc,
                    R.string.article_bottom_toolbar_share_tooltip,
                    R.drawable.ic_bottom_toolbar_share,
                    articleStyle
                ),
                ToolbarFactory.buildItem(
                    context,
                    R.id.article_detail_bottom_toolbar_bookmarks,
                    R.string.article_bottom_toolbar_bookmarks_text,
                    R.string.article_bottom_toolbar_bookmarks_content_desc,
                    R.string.article_bottom_toolbar_bookmarks_tooltip,
                    ToolbarFactory.createBookmarkStateDrawable(context, articleStyle)
                ),
                createItem(
                    context,
                    R.id.article_detail_bottom_toolbar_comments,
                    R.string.article_bottom_toolbar_comments_text,
                    R.string.article_bottom_toolbar_comments_content_desc,
                    R.string.article_bottom_toolbar_comments_tooltip,
                    R.drawable.ic_bottom_toolbar_comment,
                    articleStyle
                ),
                createItem(
                    context,
                    R.id.article_detail_bottom_toolbar_text_resize,
                    R.string.article_bottom_toolbar_text_resize_text,
                    R.string.article_bottom_toolbar_text_resize_content_desc,
                    R.string.article_bottom_toolbar_text_resize_tooltip,
                    R.drawable.ic_bottom_toolbar_text_resize,
                    articleStyle
                )
            )
        }

        private fun createItem(
            context: Context,
            @IdRes id: Int,
            @StringRes text: Int,
            @StringRes contentDescription: Int,
            @StringRes tooltip: Int,
            @DrawableRes drawableRes: Int,
            articleStyle: String
        ): ToolbarItem {
            return buildItem(
                context,
                id,
                text,
                contentDescription,
                tooltip,
                ThemedDrawableProvider(articleStyle).provide(context, drawableRes, ::getThemedDrawable)
            )
        }

        // Cross-fades between the bookmarked and unbookmarked icons depending on the activated state.
        private fun createBookmarkStateDrawable(
            context: Context,
            articleStyle: String
        ): StateListDrawable {
            val drawableProvider = ThemedDrawableProvider(articleStyle)
            val bookmarkDrawable = drawableProvider.provide(context, R.drawable.ic_bottom_toolbar_bookmarked, ::getThemedDrawable)
            val unbookmarkDrawable = drawableProvider.provide(context, R.drawable.ic_bottom_toolbar_unbookmarked, ::getThemedDrawable)
            val stateListDrawable = StateListDrawable()

            // When the activated state changes, the newly selected icon fades in over the long
            // animation time and the previous one fades out over the short time.
            stateListDrawable.setEnterFadeDuration(context.resources.getInteger(android.R.integer.config_longAnimTime))
            stateListDrawable.setExitFadeDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime))
            // StateListDrawable uses the first entry that matches, and the negated state matches
            // whenever the view is not activated, so each case selects exactly one of the two
            // icons.
            stateListDrawable.addState(intArrayOf(android.R.attr.state_activated), bookmarkDrawable)
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_activated), unbookmarkDrawable)
            return stateListDrawable
        }

        private fun getThemedDrawable(context: Context, drawableRes: Int, colorwayTheme: Int): Drawable {
            return ColorwayResources.getDrawable(context, drawableRes, colorwayTheme)
        }

        private fun buildItem(
            context: Context,
            @IdRes id: Int,
            @StringRes text: Int,
            @StringRes contentDescription: Int,
            @StringRes tooltip: Int,
            drawable: Drawable?
        ): ToolbarItem {
            return ToolbarItem(
                id = id,
                text = context.getString(text),
                contentDescription = context.getString(contentDescription),
                tooltip = context.getString(tooltip),
                drawable = drawable!!
            )
        }

        /**
         * Index 1 is bookmarks; GONE takes it out of the layout, so the remaining weighted items
         * widen to fill its space.
         */
        fun setBookmarkVisible(bottomToolbar: BottomToolbarView, visible: Boolean) {
            bottomToolbar.getChildAt(1).visibility =
                if (visible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        fun setCommentsVisible(bottomToolbar: BottomToolbarView, visible: Boolean) {
            // Index 2 is the comments item.
            bottomToolbar.getChildAt(2).visibility =
                if (visible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        fun setBookmarkActivated(bottomToolbar: BottomToolbarView, activated: Boolean) {
            // Sets the activated state that the bookmark StateListDrawable selects its icon by.
            bottomToolbar.getChildAt(1).isActivated = activated
        }

        fun setShareVisible(bottomToolbar: BottomToolbarView, visible: Boolean) {
            bottomToolbar.getChildAt(0).visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun enableSharing(bottomToolbar: BottomToolbarView, enabled: Boolean) {
            // Disabling keeps the share item in its slot, unlike setShareVisible, which can remove
            // it.
            bottomToolbar.getChildAt(0).isEnabled = enabled
        }
    }

    fun setItems(items: List<ToolbarItem>, articleStyle: String) {
        // Clearing both lists first means repeated calls replace the items rather than appending
        // duplicates.
        clickStreams.clear()
        removeAllViews()
        items.forEach { item ->
            addItem(item, articleStyle)
        }
    }

    private fun addItem(item: ToolbarItem, articleStyle: String) {
        val itemView = createItemView(item, articleStyle)
        // Each click is mapped to the item's id, which is also the view's id, so subscribers can
        // tell which item was clicked.
        val click = itemView.clicks().map { item.id }
        clickStreams.add(click)
        addView(itemView, createLayoutParams())
    }

    // Emits the id of each clicked toolbar item.
    fun getClicks(): Observable<Int> = Observable.merge(clickStreams)

    private fun createItemView(item: ToolbarItem, articleStyle: String): ToolbarItemView {
        return ToolbarItemView(context, null).apply {
            id = item.id
            // Throws if text is null, even though the field allows it.
            setLabel(item.text!!)
            bind(item.drawable, articleStyle)
            contentDescription = item.contentDescription
            TooltipCompat.setTooltipText(this, item.tooltip)
        }
    }

    private fun createLayoutParams(): LinearLayout.LayoutParams {
        // With zero width and weight 1, the visible items split the row evenly: on a 1080 px wide
        // row, four items get 270 px each, and three get 360 px each when one is gone.
        return LinearLayout.LayoutParams(0, itemHeight).also { it.weight = 1f }
    }

    /**
     * Plain holder of resolved strings and the icon for one item view.
     */
    class ToolbarItem(
        @IdRes val id: Int,
        val text: CharSequence?,
        val contentDescription: CharSequence,
        val tooltip: CharSequence,
        val drawable: Drawable
    )
}
