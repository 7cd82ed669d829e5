package com.ralrevex.orionandroid.ui.base.interfaces;

import java.io.Serializable;

/**
 * What the screen that hosts a login does once the login moves on. It travels in the login
 * fragment's arguments ("BEHAVIOUR_HOLDER"), so it is Serializable.
 */
public interface ILoginRelatedBehaviour extends Serializable {

    /**
     * The login finished: the main menu is loaded.
     */
    void loadMainMenu();

    void onChangeCountry();

    void showOnboardHelp();
}
