/*
 * Contract exposing the list of date filter entries for replay TV.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.dates

import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel

interface IReplayTvDatesRepository {

    val dates: List<ReplayTvDateModel>
}
