/*
 * Returns IServerTime.Impl.get() as a function object, serving as the lazy initializer in
 * ReplayTvDatesRepository.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.repository.dates

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime

internal object ServerTimeSupplier : () -> IServerTime {
    override fun invoke(): IServerTime {
        return IServerTime.Impl.get()
    }
}
