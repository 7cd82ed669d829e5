package com.ralrevex.orionandroid.ui.startup.welcome.eos

/**
 * The welcome flow's host: it moves between the message, features and profile stages and ends the
 * flow with the option that the user chose.
 */
interface IEOSWelcomeNavigator {

    fun goToFirstStage()

    fun goToSecondStage()

    fun goToThirdStage()

    fun finishFlow(finishOption: FinishOption)

    /** How the flow ended: straight to the app, or on to setting up profiles. */
    enum class FinishOption {
        DEFAULT,
        SETUP_PROFILES
    }
}
