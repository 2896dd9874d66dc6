/*
 * TeaserListAdapter forwards to this contract: view type and span size per item, holder creation,
 * and binding with the shared click subject.
 */
package teaseradapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import teaser.TeaserAdapterClick
import teaser.TeaserListItem

/** Makes and binds the rows of a [TeaserListAdapter]. */
interface TeaserAdapterDelegate {
    /**
     * The number of grid columns the item spans.
     */
    fun getSpanSize(item: TeaserListItem): Int
    fun viewType(item: TeaserListItem): Int
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    fun bind(holder: RecyclerView.ViewHolder, item: TeaserListItem, clicks: PublishSubject<TeaserAdapterClick>)
}
