/*
 * Builds the linear trends model. It works out the layout state, resets the inherited items, then
 * trims them by the state's offset and max items. It turns the channel items into a watch-TV
 * model. When a runnable and a handler are set, it schedules itself to run again a minute later.
 */
package com.ralrevex.orionandroid.viewmodel.curentlymostwatched

import com.ralrevex.orionandroid.model.layout.ILayoutModel
import com.ralrevex.orionandroid.viewmodel.watchtv.CurrentlyWatchTvItemsExecutable

class LinearTrendsExecutable
    (private val layoutModel: ILayoutModel) : AbstractCurrentlyMostWatchedExecutable<LinearTrendsModel>() {

    private var firstExecution = true

    override fun execute(): LinearTrendsModel? {
        // The first call always runs, even with no subscribers, so the model is built at least
        // once. Later calls return null while there are no subscribers.
        if (this.subscribers.isEmpty() && !this.firstExecution) {
            return null
        }
        this.firstExecution = false
        val state = LinearTrendsStateExecutable(this.layoutModel).execute()
        this.resetItems()
        this.applyOffsetAndMaxItems(state.offsetItems, state.mostWatchedMaxItems)
        val linearChannels = this.buildChannelItems()
        val model = CurrentlyWatchTvItemsExecutable(linearChannels).execute()
        if (this.runnable != null) {
            this.handler?.apply {
                // schedule the next reload in one minute
                removeCallbacks(runnable)
                postDelayed(runnable, 60000L)
            }
        }
        return LinearTrendsModel(state, model)
    }
}
