package inhouse

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solrodor.news.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The app's own advert, shown where a display advert could not be loaded.
 */
class InHouseAdViewsFactory @Inject constructor(@ApplicationContext private val context: Context) {
    fun create(): View = TextView(context).apply { setText(R.string.in_house_advert) }
}
