package app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Default and preview content lambdas for the column composables.
internal object ColumnsSingletons {
    /**
     * Shared no-op defaults, so callers may omit content.
     */
    fun emptyColumnContent(): @Composable ColumnScope.() -> Unit = {}
    fun emptyContent(): @Composable () -> Unit = {}
    /**
     * Renders an empty RoundedCornersColumn.
     */
    fun roundedColumnPreviewContent(): @Composable () -> Unit = {
        RoundedCornersColumn()
    }
}
