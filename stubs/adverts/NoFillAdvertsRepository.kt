// Stand-in for the display-ads service, which cannot be reached here: no advert is ever filled,
// so each request fails with its ad view empty.
package adverts

import admanager.AdLoadException
import admanager.AdManagerAdView
import advert.Advert
import android.content.Context
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NoFillAdvertsRepository @Inject constructor(@ApplicationContext private val context: Context) : AdvertsRepository {
    override suspend fun loadAdvert(advertData: AdvertData): Result<Advert, Throwable> =
        Err(AdLoadException(AdManagerAdView(context), "No fill for ${advertData.adUnitId}"))
}
