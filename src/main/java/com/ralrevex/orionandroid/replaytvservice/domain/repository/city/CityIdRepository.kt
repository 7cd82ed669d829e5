/*
 * Fetches the city id once on the IO dispatcher and caches it in cachedCityId, which can be read
 * without suspending.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.city

import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomerExecutable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CityIdRepository: ICityIdRepository {

    override var cachedCityId: String? = null
        private set

    override suspend fun getCityId() = withContext(Dispatchers.IO) {
        // A null result is fetched again on the next call, while an exception caches an empty
        // string and stops retries.
        if (cachedCityId == null) {
            cachedCityId = try {
                PersonalizationCustomerExecutable().execute()?.cityId
            } catch (exception: Exception) {
                ""
            }
        }

        cachedCityId
    }
}
