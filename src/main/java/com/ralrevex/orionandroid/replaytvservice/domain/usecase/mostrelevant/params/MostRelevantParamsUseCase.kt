/*
 * Builds most-relevant request params from the caller's ids plus three values read at call time: a
 * max resolution chosen by MaxRes from HorizonConfig's customerHasEosBox flag, the city id cached
 * by the repository, and the active virtual profile id. Nothing is stored here, so each call picks
 * up the current profile and cached city.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.usecase.mostrelevant.params

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.domain.repository.city.ICityIdRepository
import com.ralrevex.orionandroid.replaytvservice.utils.MaxRes

class MostRelevantParamsUseCase(private val cityIdRepository: ICityIdRepository,
                                private val activeVirtualProfileHolder: IActiveVirtualProfileHolder) : IMostRelevantParamsUseCase {
    /**
     * Arguments are passed by position in constructor order, so reordering the model's string
     * parameters would swap values with no compile error.
     */
    override fun getParams(eventId: String?,
                           programId: String?,
                           type: String?,
                           channelId: String?,
                           providerId: String?,
                           dayStart: String?): ReplayTvMostRelevantRequestParams = ReplayTvMostRelevantRequestParams(
            eventId,
            programId,
            type,
            channelId,
            providerId,
            dayStart,
            MaxRes.get(HorizonConfig.getInstance().customerHasEosBox()),
            cityIdRepository.cachedCityId,
            activeVirtualProfileHolder.activeProfileId
    )
}
