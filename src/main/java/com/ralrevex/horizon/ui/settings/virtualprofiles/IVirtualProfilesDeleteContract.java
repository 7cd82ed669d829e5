/*
 * A presenter deletes a profile by its id and answers its view with either a successful delete or
 * an error carrying an int fail type.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles;

import com.ralrevex.ui.arch.mvp.BaseContract;

/**
 * Deleting a profile.
 */
public interface IVirtualProfilesDeleteContract {

    interface View extends BaseContract.View {

        void showError(int failType);

        void showSuccessfulDelete();
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void deleteProfile(String profileId);
    }
}
