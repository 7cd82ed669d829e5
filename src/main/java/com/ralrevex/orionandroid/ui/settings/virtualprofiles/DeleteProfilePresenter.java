/*
 * Asks the virtual profiles model to delete one profile and reports the outcome to the attached
 * view. Any result leads to showSuccessfulDelete; an error leads to showError with a fail type.
 * isAlive ties the request to isViewAttached.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesDeleteContract;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.IVirtualProfileException;
import com.ralrevex.ui.arch.mvp.BasePresenter;

/**
 * Deletes a profile and tells the view how it went; a view that has gone hears nothing.
 */
final class DeleteProfilePresenter
        extends BasePresenter<IVirtualProfilesDeleteContract.View>
        implements IVirtualProfilesDeleteContract.Presenter {

    @Override
    public void deleteProfile(String profileId) {
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .deleteVirtualProfile(profileId)
                .enqueueAutoUnsubscribe(new IAliveUpdate<Boolean>() {
                    @Override
                    public boolean isAlive() {
                        // Reports whether a view is still attached to the presenter.
                        return isViewAttached();
                    }

                    // Profile errors carry their own fail type; any other is reported as 0.
                    @Override
                    public void onError(Throwable throwable) {
                        view.showError(throwable instanceof IVirtualProfileException
                                ? ((IVirtualProfileException) throwable).getFailType() : 0);
                    }

                    @Override
                    public void onResult(Boolean result) {
                        // The Boolean is not read, so every result, false included, is shown as a
                        // successful delete.
                        view.showSuccessfulDelete();
                    }
                });
    }
}
