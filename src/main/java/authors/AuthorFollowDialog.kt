/*
 * A dialog fragment that lists an article's author names and closes on OK. show packs the names
 * into the arguments, so they outlast recreation, and onCreateDialog reads them back.
 */
package authors

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import analytics.ArticleAnalytics
import com.solrodor.news.R

/**
 * The authors of an article, for the reader to follow.
 */
class AuthorFollowDialog : DialogFragment() {

    /**
     * The items have no click listener. requireArguments throws if the fragment was created other
     * than through show.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.authors_follow_title)
            .setItems(requireArguments().getStringArray(AUTHOR_NAMES), null)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val AUTHOR_NAMES = "author_names"

        // The dialog is added to the fragment manager under the class's simple name as its tag.
        fun show(fm: FragmentManager, authors: List<com.jaltevio.domain.model.Author>, analytics: ArticleAnalytics) {
            AuthorFollowDialog()
                .apply { arguments = bundleOf(AUTHOR_NAMES to authors.map { it.name }.toTypedArray()) }
                .show(fm, AuthorFollowDialog::class.java.simpleName)
        }
    }
}
