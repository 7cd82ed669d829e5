/*
 * Sends a station selection to the TV guide when the user is entitled to the station, and to a
 * title card otherwise. checkSubscriptionAndOpenChannel shows progress on the content fragment and
 * fetches the station entitlements asynchronously. Each callback then hides progress on the UI
 * thread before navigating, while processProvidersWithPreselectChannel goes straight to the guide.
 * Both methods need a BaseMenuActivity that also implements ILayoutNavigator.
 */
package com.ralrevex.orionandroid.appservice

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.orionandroid.componentprovider.navigator.IThinkAnalyticsNavigator
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.extensions.isContextAlive
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.tracking.impl.TrackingPage
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity
import com.ralrevex.orionandroid.ui.search.IProgressStateListener
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.xcore.gson.cq.navigation.ILayoutNavigator

class ThinkAnalyticsNavigator : IThinkAnalyticsNavigator {
    override fun checkSubscriptionAndOpenChannel(activity: AppCompatActivity, stationId: String?) {
        // The check also smart-casts activity to BaseMenuActivity, which the companion helpers
        // require, so any other activity type fails fast with a plain Exception.
        if (activity !is BaseMenuActivity) {
            throw Exception("You need to extend from BaseMenuActivity")
        }

        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)
        // Only a fragment implementing IProgressStateListener shows the spinner, and
        // HideProgressRunnable looks up the same container later to hide it.
        if (fragment is IProgressStateListener) {
            fragment.showProgress()
        }

        ITitleCardViewModelFactory.Imp.newInstance().getStationEntitlementsModel(stationId).enqueueAutoUnsubscribe(object : IAliveUpdate<IEntitlementsModel> {

            override fun isAlive(): Boolean {
                return activity.isContextAlive
            }

            // A failed entitlement lookup is handled like a missing entitlement, so the user still
            // lands on the title card.
            override fun onError(throwable: Throwable?) {
                hideProgress(activity)
                openTitleCard(activity, stationId)
            }

            override fun onResult(model: IEntitlementsModel) {
                hideProgress(activity)

                // When entitled, the top back-stack entry is popped before the guide opens with
                // this station preselected, and the cast throws if the activity lacks
                // ILayoutNavigator.
                if (model.isEntitled) {
                    // Show TV Guide page
                    activity.supportFragmentManager.popBackStack()
                    (activity as ILayoutNavigator).goToEPGListWithPreselectChannel(stationId)
                    trackPage("TV", "TV Guide")
                } else {
                    openTitleCard(activity, stationId)
                }
            }
        })
    }

    override fun processProvidersWithPreselectChannel(activity: AppCompatActivity, channelId: String?) {
        if (activity !is BaseMenuActivity) {
            throw Exception("You need to extend from BaseMenuActivity")
        }

        (activity as ILayoutNavigator).goToEPGListWithPreselectChannel(channelId)
    }

    companion object {

        /**
         * Records the same page with both the search tracker and the voice search navigation
         * tracker.
         */
        private fun trackPage(category1: String, category2: String) {
            val trackingPage = TrackingPage()
            trackingPage.category1 = category1
            trackingPage.category2 = category2
            ILgiTracker.Impl.get().trackSearchNavigate(trackingPage)
            ILgiTracker.Impl.get().trackVoiceSearchNavigate(trackingPage)
        }

        private fun hideProgress(activity: BaseMenuActivity) {
            // Goes through runOnUiThread because the entitlement callbacks may arrive off the main
            // thread; on the main thread the runnable runs at once.
            activity.runOnUiThread(HideProgressRunnable(activity))
        }

        private fun openTitleCard(activity: BaseMenuActivity, stationId: String?) {
            // A null or empty station id, such as "", opens an empty title card, and either branch
            // tracks the Search/Titlecard page.
            if (!stationId.isNullOrEmpty()) {
                val args = TitleCardArguments.builder().setStationId(stationId).build()
                TitleCardActivity.start(activity, args)
            } else {
                TitleCardActivity.startEmptyTitleCard(activity)
            }
            trackPage("Search", "Titlecard")
        }

        private class HideProgressRunnable(private val activity: BaseMenuActivity) : Runnable {
            override fun run() {
                val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)
                if (fragment is IProgressStateListener) {
                    fragment.hideProgress()
                }
            }

        }
    }

}
