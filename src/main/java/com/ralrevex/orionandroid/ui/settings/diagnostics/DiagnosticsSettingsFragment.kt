/*
 * Fills the diagnostics view with build, device, OS, player, download-helper and last-row values
 * when the view is created. It also wires a copy button that puts the plain-text form on the
 * clipboard and then shows a toast. The page is tracked once the activity is created, and the
 * screen title is set on start except on large configurations.
 */
package com.ralrevex.orionandroid.ui.settings.diagnostics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment
import com.ralrevex.orionandroid.offline.briridor.BriridorHelper
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.ui.settings.diagnostics.DiagnosticsInfoView.InfoProperty.*
import kotlinx.android.synthetic.main.fragment_settings_diagnostics.view.*

class DiagnosticsSettingsFragment : OmniturePageFragment() {

    // Holds the view rather than a text snapshot, so each click copies the values present at that
    // moment.
    private class CopyClickListener(
        private val infoView: DiagnosticsInfoView,
        private val clipboard: ClipboardManager,
        private val label: String,
        private val message: String
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            ILgiTracker.Impl.get().trackDiagnosticsCopy()

            // Passing false selects the plain-text form, without HTML tags.
            val clipData = ClipData.newPlainText(label, infoView.getDiagnosticsInfo(false))
            clipboard.setPrimaryClip(clipData)
            Toast.makeText(infoView.context, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun isMenuItemsHidden() = true

    override fun getViewLayout() = R.layout.fragment_settings_diagnostics

    override fun needShowDownloadBar() = false

    override fun needShowMinicompanionBar() = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ILgiTracker.Impl.get().trackPageSettings("Diagnostics")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // On large configurations the title is left as the activity already has it.
        if (!HorizonConfig.getInstance().isLarge) {
            activity?.setTitle(R.string.DIAGNOSTICS_INFO_SETTINGS_MENU_TITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.diagnosticsInfoView.let { infoView ->
            infoView.showProperty(BUILD, "2.3.44 Prod(19101)")
            infoView.showProperty(DEVICE, "${Build.MANUFACTURER} ${Build.MODEL}")
            // For example, release 10 at SDK level 29 reads Android 10 (API 29).
            infoView.showProperty(OS, "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            // The embedded newline splits the value over two lines, both on screen and in the
            // copied text.
            infoView.showProperty(PLAYER, "8.0.4\n2.8.4")
            // When downloads are off for the user, the BRIRIDOR row stays unset: it shows as an
            // empty Space and copies as "null".
            if (IOfflineAvailabilityController.Impl.get().isDownloadEnabledForUser)
                infoView.showProperty(BRIRIDOR, BriridorHelper.getBriridorVersion())
            infoView.showProperty(CONVIVA, "2.145.1 \n2.145.0")

            // The clip label reuses the screen title, and the message is shown in a long toast
            // after each copy.
            val label = getString(R.string.DIAGNOSTICS_INFO_SETTINGS_MENU_TITLE)
            val message = getString(R.string.DIAGNOSTICS_INFO_COPY_RESULT_MESSAGE)
            val clipboard = infoView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            view.copyView.setOnClickListener(CopyClickListener(infoView, clipboard, label, message))
        }
    }
}
