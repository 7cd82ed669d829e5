/*
 * Contract for a city id fetched on demand, plus its cached value.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.city

interface ICityIdRepository {

    val cachedCityId: String?

    suspend fun getCityId(): String?
}
