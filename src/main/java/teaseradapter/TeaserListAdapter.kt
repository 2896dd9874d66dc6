/*
 * Adapts a list of teaser rows by handing every view type, holder creation and bind to the
 * delegate, and compares submitted lists with Diff. New lists arrive through
 * ListAdapter.submitList, and itemAt reads the current one.
 */
package teaseradapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import teaser.TeaserAdapterClick
import teaser.TeaserListItem

/** A grid of teasers whose rows the [delegate] makes; taps go to [clicks]. */
class TeaserListAdapter(
    private val delegate: TeaserAdapterDelegate,
    private val clicks: PublishSubject<TeaserAdapterClick>,
) : ListAdapter<TeaserListItem, RecyclerView.ViewHolder>(Diff) {

    fun itemAt(position: Int): TeaserListItem = getItem(position)

    override fun getItemViewType(position: Int) = delegate.viewType(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegate.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = delegate.bind(holder, getItem(position), clicks)

    private object Diff : DiffUtil.ItemCallback<TeaserListItem>() {
        // Two articles with the same id count as the same row, so a changed article updates in
        // place rather than being removed and reinserted; Header is a single object and matches
        // itself.
        override fun areItemsTheSame(oldItem: TeaserListItem, newItem: TeaserListItem) =
            oldItem == newItem || (oldItem is TeaserListItem.Article && newItem is TeaserListItem.Article && oldItem.article.id == newItem.article.id)

        override fun areContentsTheSame(oldItem: TeaserListItem, newItem: TeaserListItem) = oldItem == newItem
    }
}
