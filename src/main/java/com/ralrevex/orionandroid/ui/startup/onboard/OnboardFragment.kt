/*
 * Builds a vertical list with fixed spacing between rows and fills it with the adapter that
 * createAdapter returns for mainFeatures(). The default adapter also gets the CQ5 welcome video
 * URL and preview, and a click on the video opens its URL with an ACTION_VIEW intent. Subclasses
 * override createAdapter to show a different list over the same layout, spacing and feature data.
 */
package com.ralrevex.orionandroid.ui.startup.onboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment
import com.ralrevex.orionandroid.model.cq5.WelcomeFeatureEntity
import com.ralrevex.orionandroid.ui.startup.welcome.FeatureItemDecorator
import com.ralrevex.orionandroid.ui.startup.welcome.PhoneFeatureAdapter
import com.ralrevex.orionandroid.ui.startup.welcome.model.WelcomeFeatureModel

/**
 * The help page of the settings: the app's main features as CQ5 describes them, in their order of
 * priority, after the welcome video when there is one.
 */
open class OnboardFragment : OmniturePageFragment() {

    override fun getViewLayout() = R.layout.fragment_onboard

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: RecyclerView = view.findViewById(R.id.onboardFeatureList)
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
        list.addItemDecoration(FeatureItemDecorator(list.resources.getDimensionPixelSize(R.dimen.welcome_list_item_spacing)))
        // The adapter is left to createAdapter, so a subclass can swap it while keeping this
        // layout manager and spacing.
        list.adapter = createAdapter(mainFeatures())
    }

    internal open fun createAdapter(features: List<WelcomeFeatureModel>): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // With no CQ5 config, jcrContent is null, and the adapter gets a null video URL and a null
        // preview.
        val jcrContent = HorizonConfig.getInstance().cq5?.jcrContent
        val videoListener = object : PhoneFeatureAdapter.IOnVideoClickListener {
            override fun onVideoClick(videoUrl: String?, videoPreviewUrl: String?) {
                // A null or empty URL does nothing. Any other URL is handed to whichever app
                // handles ACTION_VIEW for it.
                if (!videoUrl.isNullOrEmpty()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)))
                }
            }
        }
        return PhoneFeatureAdapter(jcrContent?.welcomeVideoUrl, jcrContent?.welcomeVideoPreviewUrl, videoListener, features)
    }

    /**
     * With no CQ5 config the list is empty. sortedBy is stable, so priorities 2, null, 1 give the
     * order 1, 2, null, and equal priorities keep their CQ5 order. Missing icon, title and text
     * become empty strings, and a missing list becomes an empty list.
     */
    companion object {
        /**
         * The features without a priority come last.
         */
        @JvmStatic
        fun mainFeatures(): List<WelcomeFeatureModel> =
                (HorizonConfig.getInstance().cq5?.mainFeatures ?: emptyList<WelcomeFeatureEntity>())
                        .sortedBy { it.priority ?: Int.MAX_VALUE }
                        .map { WelcomeFeatureModel(it.icon ?: "", it.title ?: "", it.text ?: "", it.list ?: emptyList()) }
    }
}
