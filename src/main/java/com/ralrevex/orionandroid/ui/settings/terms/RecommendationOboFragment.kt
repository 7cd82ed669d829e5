package com.ralrevex.orionandroid.ui.settings.terms

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.preference.PreferenceHelper
import by.istin.android.xcore.service.DataSourceService
import by.istin.android.xcore.service.StatusResultReceiver

import com.ralrevex.horizon.ui.views.SilentSwitchCompat
import com.ralrevex.m4w.core.models.OptIn
import com.ralrevex.m4w.core.utils.OptInUtil
import com.ralrevex.m4w.core.viewmodel.base.IUpdate
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.ui.settings.OptedInHelper
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest

/**
 * The consent screen of the back office that keeps the recommendations consent in the session:
 * the switch shows the session's status and sends a change to the opt-in service, and the session
 * follows once the service took it. The best-of-web consent is the web videos' profile opt-in.
 */
open class RecommendationOboFragment : RecommendationFragment() {

    override fun getViewLayout(): Int = R.layout.fragment_settings_recommendations

    override fun hideBestOfWebSection(root: View) {
        root.findViewById<View>(R.id.best_of_web_layout).gone()
    }

    override fun initRecommendationSection(root: View) {
        val switcher: SilentSwitchCompat = root.findViewById(R.id.recommendation_switcher)
        switcher.isEnabled = true
        switcher.silentlySetChecked(isRecommendationOptedIn())
        switcher.setOnCheckedChangeListener { _, checked -> sendRecommendationOptIn(switcher, checked) }
    }

    override fun disableRecommendationsSection(root: View) {
        val switcher: SilentSwitchCompat = root.findViewById(R.id.recommendation_switcher)
        switcher.silentlySetChecked(false)
        switcher.isEnabled = false
    }

    override fun initBestOfWebSection(root: View) {
        root.findViewById<View>(R.id.best_of_web_layout).visible()
        val switcher: SilentSwitchCompat = root.findViewById(R.id.best_of_web_switcher)
        // The profile's activity opt-in, which a change of this consent sends back as it is.
        var activityOptIn = true
        OptInUtil.getAsyncOptIn(object : IUpdate<OptIn> {
            override fun onResult(result: OptIn) {
                activityOptIn = result.activityOptIn
                switcher.silentlySetChecked(result.recommendationOptIn == true)
            }

            override fun onError(exception: Exception) {}
        })
        switcher.setOnCheckedChangeListener { _, checked ->
            OptInUtil.setAsyncOptIn(activityOptIn, checked, object : IUpdate<Boolean> {
                override fun onResult(result: Boolean) {}

                // The profile kept its old answer, so the switch shows it again.
                override fun onError(exception: Exception) = switcher.silentlySetChecked(!checked)
            })
        }
    }

    protected open fun isRecommendationOptedIn(): Boolean =
            HorizonConfig.getInstance().session?.isRecommendationsStatusOptedIn(VersionUtils.isRecommendationsOptedInEnabled()) == true

    /**
     * A refused change puts the switch back; an accepted one is kept in the session and marks the
     * consent as answered.
     */
    protected open fun sendRecommendationOptIn(switcher: SilentSwitchCompat, checked: Boolean) {
        val request = PutDataSourceRequest(Api.User.getRecommendationsOptInUrl(), OptedInHelper.getOptInRequestBody(checked))
        DataSourceService.execute(ContextHolder.get(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource",
                object : StatusResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onStart(resultData: Bundle?) {}

                    override fun onDone(resultData: Bundle?) {
                        HorizonConfig.getInstance().session?.setRecommendationsOptedIn(checked, VersionUtils.isRecommendationsOptedInEnabled())
                        PreferenceHelper.set("RECOMMENDATIONS_OPT_IN_SET", true)
                    }

                    override fun onError(exception: Exception?) {
                        switcher.silentlySetChecked(!checked)
                    }
                })
    }
}
