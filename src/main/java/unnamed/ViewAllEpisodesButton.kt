package unnamed

import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.solrodor.news.R

/** Opens the list of all episodes of the shown episode's podcast. */
@Composable
fun ViewAllEpisodesButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.label_view_all_episodes))
    }
}
