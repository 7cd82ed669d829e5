package com.ralrevex.orionandroid.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment
import com.ralrevex.orionandroid.settings.LanguageChangeReceiver
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper

/**
 * Base of the app preference screens: the screen's title and settings entry come from the
 * subclass, and the language section lists the country's languages; choosing one changes the
 * app's language.
 */
abstract class BaseAppPreferencesFragment : OmniturePageFragment() {

    protected abstract val titleStringId: Int
    protected abstract val defaultSettingsItem: SettingsItem

    override fun getViewLayout(): Int = R.layout.fragment_settings_app_preferences

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Large screens show the title in the settings list beside the screen.
        if (!HorizonConfig.getInstance().isLarge) {
            activity?.setTitle(titleStringId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One choice per language of the country, the app's language checked; the broadcast of a new
     * choice lets the screens apply it.
     */
    protected fun initLanguageSection() {
        val root = view ?: return
        val group: RadioGroup = root.findViewById(R.id.languageList)
        val config = HorizonConfig.getInstance()
        val current = config.getCQ5Language()
        group.removeAllViews()
        val inflater = LayoutInflater.from(root.context)
        for (language in LocaleHelper.getSupportedLanguages(root.context, config.getCountryCode())) {
            val item = inflater.inflate(R.layout.adapter_language, group, false)
            val button: RadioButton = item.findViewById(R.id.itemTextView)
            button.text = LocaleHelper.getLanguageName(root.context, language)
            button.isChecked = language == current
            button.setOnClickListener {
                if (language != config.getCQ5Language()) {
                    LanguageChangeReceiver.sendBroadcast(it.context, language)
                }
            }
            group.addView(item)
        }
        root.findViewById<View>(R.id.languageSection).visibility = if (group.childCount > 0) View.VISIBLE else View.GONE
    }
}
