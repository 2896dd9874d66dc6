package adverts

import advert.Advert
import com.github.michaelbull.result.Result

/**
 * Loads display adverts from the ads service.
 */
interface AdvertsRepository {
    suspend fun loadAdvert(advertData: AdvertData): Result<Advert, Throwable>
}
