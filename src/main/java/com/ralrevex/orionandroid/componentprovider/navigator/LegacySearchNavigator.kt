package com.ralrevex.orionandroid.componentprovider.navigator

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.addFragmentWithBackStackTag
import com.ralrevex.orionandroid.model.search.SearchItem
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments
import com.ralrevex.orionandroid.xcore.gson.cq.navigation.ILayoutNavigator

/**
 * Opens what a result of the search screen points at: the title card of a programme or of a
 * movie or series, a provider's titles, or the TV guide at a channel.
 */
class LegacySearchNavigator : ILegacySearchNavigator {

    /**
     * A programme with a matching episode opens that listing; otherwise the programme itself.
     */
    override fun processTvPrograms(context: Context, id: String?, episodeMatchId: String?) {
        val builder = TitleCardArguments.builder()
        if (!episodeMatchId.isNullOrEmpty()) {
            builder.setListingId(episodeMatchId)
        } else {
            builder.setMediaGroupId(id)
        }
        TitleCardActivity.start(context, builder.build())
    }

    /**
     * The provider's titles, most popular first, in the screen the providers page opens.
     */
    override fun processProviders(activity: AppCompatActivity, searchItem: SearchItem) {
        val fragmentManager = activity.supportFragmentManager
        SlidingAnimationSupport.removeSlidingAnimationSupport(fragmentManager)
        val fragment = SortFilterResultContainerFragment.newInstance(SortFilterFragmentData()
                .setFullScreenFragment(true)
                .setProviderTitle(searchItem.title)
                .setProviderId(searchItem.id)
                .setSorting(Api.MediaGroups.Sorting.MOST_POPULAR_7.ordinal.toString())
                .setProviderLogoUri(searchItem.logo)
                .setTrackingCategory3("Provider")
                .setTypeFragment(2)
                .setDownloadableFilterEnabled(false)) ?: return
        val tag = fragment.javaClass.name
        fragmentManager.addFragmentWithBackStackTag(R.id.content, fragment, tag, tag)
    }

    /**
     * The cast throws if the activity is not an ILayoutNavigator.
     */
    override fun processProvidersWithPreselectedId(activity: AppCompatActivity, channelId: String) {
        (activity as ILayoutNavigator).goToEPGListWithPreselectChannel(channelId)
    }

    /**
     * The title card of the movie or series; a matching episode opens preselected.
     */
    override fun processMoviesAndSeries(activity: AppCompatActivity, searchItem: SearchItem) {
        val builder = TitleCardArguments.builder().setMediaGroupId(searchItem.id)
        if (!searchItem.episodeMatchId.isNullOrEmpty()) {
            builder.setMediaItemId(searchItem.episodeMatchId)
        }
        TitleCardActivity.start(activity, builder.build())
    }
}
