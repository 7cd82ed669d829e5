package com.ralrevex.orionandroid.ui.epg.infopanel;

/**
 * The tv guide's info panel, which shows the details of the listing picked in the guide.
 */
public interface IInfoPanelPresenter {

    /**
     * Implemented by the guide screens that hold an info panel.
     */
    interface IInfoPanelActions {

        /**
         * Closes the panel and forgets the listing it showed.
         */
        void resetInfoPanelState();
    }
}
