package com.ralrevex.orionandroid.xcore.gson.cq.navigation;

/**
 * An activity that can switch the app's main sections: the recordings, the TV guide on a channel,
 * and movies and series when the layout has them.
 */
public interface ILayoutNavigator {

    void goToRecordings();

    void goToEPGListWithPreselectChannel(String channelId);

    boolean canGoToMoviesAndSeries();
}
