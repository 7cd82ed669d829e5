/*
 * Sends a change of the opt-in switch to the backend and brings the switch and the session in line
 * with the outcome. Each toggle builds a status receiver on the main looper and passes it to the
 * model editor's update. On success the new status is stored in the session and OptedInHelper is
 * told. On failure the switch is quietly reset to the stored status.
 */
package com.ralrevex.orionandroid.ui.settings.terms

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CompoundButton

import by.istin.android.xcore.service.SimpleStatusReceiver

import com.ralrevex.horizon.ui.views.SilentSwitchCompat
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException
import com.ralrevex.orionandroid.ui.settings.OptedInHelper

internal class OptInCheckedChangeListener constructor(
        private val compat: SilentSwitchCompat
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
        //request opt-in
        val statusReceiver = object : SimpleStatusReceiver(Handler(Looper.getMainLooper())) {
            override fun onError(pException: Exception) {
                // A BackOfficeChangedException skips the failure notice, but the switch is still
                // reset below.
                if(pException !is BackOfficeChangedException) {
                    OptedInHelper.notifyOptInResultReceived(false)
                }

                // Reverts the switch to the last stored status, where only "optedIn" means on.
                compat.silentlySetChecked("optedIn" == HorizonConfig.getInstance().session.skoOptInStatus)
            }

            override fun onDone(resultData: Bundle) {
                // Update local opt-in status
                HorizonConfig.getInstance().session.skoOptInStatus = if(checked) "optedIn" else "optedOut"

                OptedInHelper.notifyOptInResultReceived(true)
            }
        }

        IModelEditor.Impl.get().updateSkoOptInStatus(checked, statusReceiver)
    }
}
