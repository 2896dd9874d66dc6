package topicview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The views that topic lists share with their host screen: messages, the new-articles button and a
 * shared pool of recycled list views.
 */
interface TopicDetailView {
    fun showConfirmation(message: String)

    fun showMessage(message: String)

    fun showUndoMessage(message: String, dismissBtnMessage: String, undoClickListener: View.OnClickListener)

    fun showNewArticlesButton(topicKey: String)

    fun hideNewArticlesButton(topicKey: String)

    fun getRecycledViewPool(): RecyclerView.RecycledViewPool?
}
