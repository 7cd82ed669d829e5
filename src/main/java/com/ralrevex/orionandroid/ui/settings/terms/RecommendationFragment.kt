/*
 * Base settings screen for personalised recommendations and the opt-in consent switch. Subclasses
 * supply the section setup through four abstract hooks. Both sections are applied in onViewCreated
 * from the current settings, then applied again when the call from getCall succeeds. The companion
 * picks the back-office or legacy subclass from HorizonConfig.
 */
package com.ralrevex.orionandroid.ui.settings.terms

import android.content.Context
import android.os.Bundle
import android.view.View

import com.ralrevex.horizon.ui.EnumContentType
import com.ralrevex.horizon.ui.views.SilentSwitchCompat
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.ui.settings.OptedInHelper
import com.ralrevex.orionandroid.utils.RecommendationUtils
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory

abstract class RecommendationFragment: BaseFragment<Boolean>() {
    /**
     * Found in onViewCreated and used through safe calls, so its visibility is not toggled while
     * it is null.
     */
    private var personalisedRecommendationsLayout: View? = null

    /**
     * The four hooks are called only from applyRecommendationVisibility, and only while the
     * personalised section is shown.
     */
    abstract fun hideBestOfWebSection(root: View)

    abstract fun initRecommendationSection(root: View)

    abstract fun disableRecommendationsSection(root: View)

    abstract fun initBestOfWebSection(root: View)

    override fun needShowDownloadBar(): Boolean = false

    override fun isMenuItemsHidden(): Boolean = true

    override fun needShowMinicompanionBar(): Boolean = false

    /**
     * Supplies the Boolean call whose success leads to onSuccess.
     */
    override fun getCall(mContext: Context?): ICall<Boolean> = IViewModelFactory.Impl.get().updatedRecommendationStatus

    /**
     * The Boolean result is ignored. A non-null view just has both sections rebuilt from the
     * current settings.
     */
    override fun onSuccess(view: View?, viewModel: Boolean?) {
        if (view != null) {
            applyRecommendationVisibility(view)
            setupSkoOptInSection(view)
        }
    }

    /**
     * A failed call leaves the setup done in onViewCreated as it is.
     */
    override fun onError(view: View?, callback: IUpdate<Boolean>?, throwable: Throwable?) {
        // Do nothing here, but override this method
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(!HorizonConfig.getInstance().isLarge) {
            activity?.setTitle(R.string.OPT_IN_SETTINGS_MY_CONSENTS_TITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ILgiTracker.Impl.get().trackPageSettings("Recommendations")

        personalisedRecommendationsLayout = view.findViewById(R.id.personalised_recommendations_layout)

        // Applied at once from the current settings, without waiting for the call result.
        applyRecommendationVisibility(view)
        setupSkoOptInSection(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * When the section is shown it is first initialised and best-of-web is hidden. A toggle state
     * of 2 then disables recommendations and 1 sets up best-of-web again. Any other value keeps
     * best-of-web hidden.
     */
    private fun applyRecommendationVisibility(root: View) {
        if (RecommendationUtils.showPersonalisedRecommendationsSection()) {
            personalisedRecommendationsLayout?.visible()
            initRecommendationSection(root)
            hideBestOfWebSection(root)

            when (RecommendationUtils.getWebFeedToggleState()) {
                2 -> {
                    disableRecommendationsSection(root)
                }

                1 -> {
                    initBestOfWebSection(root)
                }
            }
        } else {
            personalisedRecommendationsLayout?.gone()
        }
    }

    /**
     * The switch is only turned on here, when the status is "optedIn". Any other status leaves the
     * switch in whatever state it already has.
     */
    private fun setupSkoOptInSection(root: View) {
        val skoOptInLayout = root.findViewById<View>(R.id.sko_opt_in_layout)

        if (RecommendationUtils.showSkoOptInToggle()) {
            skoOptInLayout.visible()
        } else {
            skoOptInLayout.gone()
        }

        val skoOptInSwitcher: SilentSwitchCompat = root.findViewById(R.id.recommendation_sko_opt_in_switcher)

        ///If optedIn - switch on
        if("optedIn" == HorizonConfig.getInstance().session.skoOptInStatus) {
            skoOptInSwitcher.silentlySetChecked(true)
        }

        // The listener is attached after the saved state is restored, so restoring it sends no
        // update request.
        skoOptInSwitcher.setOnCheckedChangeListener(OptInCheckedChangeListener(skoOptInSwitcher))

        val privacyPolicyLink = root.findViewById<View>(R.id.recommendation_sko_opt_in_privacy_link)
        privacyPolicyLink.setOnClickListener {
            OptedInHelper.showTermsDialog(activity, EnumContentType.PRIVACY_POLICY)
        }
    }

    fun showMoreInfoDialog() {
        // Does nothing when the fragment has no activity.
        activity?.let { IDialogManager.Impl.get().showDialog(1, it.supportFragmentManager, null, RecommendationMoreInfoDialogFactory.INSTANCE) }
    }

    companion object {
        /**
         * Must stay in step with newInstance, which uses the same isBackOffice check to choose the
         * subclass.
         */
        @JvmStatic fun getResultClass(): Class<out RecommendationFragment> {
            return if (HorizonConfig.getInstance().isBackOffice) {
                RecommendationOboFragment::class.java
            } else {
                RecommendationLegacyFragment::class.java
            }
        }

        @JvmStatic fun newInstance(): RecommendationFragment {
            return if (HorizonConfig.getInstance().isBackOffice) {
                RecommendationOboFragment()
            } else {
                RecommendationLegacyFragment()
            }
        }
    }
}
