/*
 * Saves a list of unrestricted content rating codes off the main thread. It updates the shared
 * ComponentConfig, clears the parental PIN verified flag, and posts a ParentalSettings object
 * through IModelEditor. The result, true only when the post returns without an exception, goes to
 * the listener in onPostExecute. getInstance builds each task and pairs it with its listener.
 */
package com.ralrevex.orionandroid.ui.settings.async;

import android.content.Context;

import com.ralrevex.m4w.ui.ComponentConfig;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.http.AsyncException;
import com.ralrevex.orionandroid.http.AsyncTask;
import com.ralrevex.orionandroid.model.websession.ParentalSettings;

import java.util.List;

public final class ParentalSettingsTask extends AsyncTask<List<String>, Void, Boolean> {

    private ParentalSettingsListener listener;

    private ParentalSettingsTask(final Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(final List<String>... params) throws AsyncException {
        // Only the first parameter is used; a null list returns false and leaves the config
        // unchanged.
        List<String> assets = params[0];
        boolean isChanged = false;
        if (assets != null) {
            ParentalSettings parentalSettings = new ParentalSettings();
            parentalSettings.setIsDefault(false);
            parentalSettings.setUnrestrictedContentRatingCodes(assets);
            ComponentConfig config = ComponentConfig.getInstance();
            // The config and the PIN flag change before the post, so they stay changed even if the
            // post fails.
            config.setUnrestrictedContentRatingCodes(assets);
            config.setParentalPinVerified(false);
            try {
                IModelEditor.Impl.get().postParentalSettings(parentalSettings);
                isChanged = true;
            } catch (Exception e) {
                isChanged = false;
            }
        }
        return isChanged;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // The listener is optional; without one the result is dropped.
        if (listener != null) {
            listener.onSettingsSaved(result);
        }
    }

    public void setListener(final ParentalSettingsListener listener) {
        this.listener = listener;
    }

    public static ParentalSettingsTask getInstance(final Context context, final ParentalSettingsListener listener) {
        ParentalSettingsTask task = new ParentalSettingsTask(context);
        task.setListener(listener);
        return task;
    }

    public interface ParentalSettingsListener {
        void onSettingsSaved(final Boolean isChanged);

    }
}
