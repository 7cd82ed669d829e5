/*
 * Refreshes the recommendation opt-in stored in the current web session and reports whether it
 * changed. execute() fetches fresh settings through ProfileSettingsService, compares their
 * recommendations value with the session's, writes any difference back through HorizonConfig and
 * returns true; every other outcome returns false. The executable also observes an action-status
 * URI and pushes true to subscribers whenever it fires.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable;

import android.net.Uri;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.OptInSettings;
import com.ralrevex.orionandroid.model.websession.ProfileSettings;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.utils.RecommendationUtils;
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable;
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus;

import java.util.Collections;
import java.util.List;

public class UpdateRecommendationStatusExecutable extends BaseObserverExecutable<Boolean> {

    @Override
    public Boolean execute() throws Exception {
        // Stays null when showRengSection() is false, which leads to the false return below
        // without loading anything.
        ProfileSettings freshProfileSettings = null;
        try {
            if (RecommendationUtils.showRengSection()) {
                freshProfileSettings = new ProfileSettingsService().loadAndStore();
            }
            if (freshProfileSettings == null || freshProfileSettings.getOptInSettings() == null ||
                    freshProfileSettings.getOptInSettings().getRecommendations() == null) {
                return false;
            }

            HorizonConfig hc = HorizonConfig.getInstance();
            WebSession ws = hc.getSession();
            ProfileSettings currentProfileSettings = ws.getProfileSettings();

            // With no stored profile settings, a new ProfileSettings carrying only the fresh
            // opt-in settings is stored. After every change the session is set on the config
            // again.
            if (currentProfileSettings == null) {
                ProfileSettings messageProfileSettings = new ProfileSettings();
                messageProfileSettings.setOptInSettings(freshProfileSettings.getOptInSettings());
                ws.setProfileSettings(messageProfileSettings);
                hc.setSession(ws);
                return true; //first time
            }
            OptInSettings optInSettings = currentProfileSettings.getOptInSettings();

            if (optInSettings == null) {
                currentProfileSettings.setOptInSettings(freshProfileSettings.getOptInSettings());
                ws.setProfileSettings(currentProfileSettings);
                hc.setSession(ws);
                return true; //first time
            }

            // Only the recommendations value is copied into the existing opt-in settings, leaving
            // their other fields as they were; equal values fall through to false.
            if (!freshProfileSettings.getOptInSettings().getRecommendations().equals(optInSettings.getRecommendations())) {
                optInSettings.setRecommendations(freshProfileSettings.getOptInSettings().getRecommendations());
                currentProfileSettings.setOptInSettings(optInSettings);
                ws.setProfileSettings(currentProfileSettings);
                hc.setSession(ws);
                return true; //something is changed
            }

        } catch (Exception ignored) {
        }

        // Reached when nothing changed, or when any step above threw, since every exception is
        // caught and dropped.
        return false;
    }

    @Override
    public List<Uri> getObservableUris() {
        return Collections.singletonList(Uri.withAppendedPath(ActionStatus.URI, "UPDATE_BEST_OF_WEB_RECOMMENDATIONS"));
    }

    @Override
    public void handleUpdate(boolean selfChange, Uri uri) {
        // Ignores which URI fired and always sends true.
        sendResultToSubscribers(true);
    }

}
