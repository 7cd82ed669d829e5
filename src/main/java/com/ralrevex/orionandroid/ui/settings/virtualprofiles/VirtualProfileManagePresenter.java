/*
 * Coordinates the multi-page flow that creates or edits a virtual profile. Pages report into it:
 * the user page supplies name and color, and the genres page supplies favorites. On each report it
 * either moves the view to the next page or, when the next page is the last, creates the profile
 * through the factory. A stored profile id selects edit pages over create pages, and once creation
 * succeeds it is replaced with the new id so genres can be saved against it. Errors reach the view
 * as a stage code, 0 for creation and 1 for editing, together with a fail type.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.os.Handler;
import android.os.Looper;

import com.ralrevex.horizon.ui.epg.OnChannelsPersonaliseClickListener;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesManageContract;
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.SimpleAliveUpdate;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.IVirtualProfileException;
import com.ralrevex.ui.arch.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

final class VirtualProfileManagePresenter
        extends BasePresenter<IVirtualProfilesManageContract.View>
        implements IVirtualProfilesManageContract.Presenter {

    /**
     * Set by preselectProfile for editing, or by a successful creation; when it is empty,
     * preparePages shows the create pages.
     */
    private String profileId;
    private IVirtualProfileUserModel userModel;
    private List<IVirtualProfileGenre> favoriteGenres = new ArrayList<>();
    /**
     * Page index passed to skipPage when the user chooses no genres.
     */
    private int genresPagePosition;
    private OnChannelsPersonaliseClickListener personaliseClickListener;

    @Override
    public void preparePages() {
        if (!isViewAttached()) {
            return;
        }
        // preselectProfile must run before this for the edit pages to be shown.
        if (StringUtil.isNotEmpty(profileId)) {
            view.showEditPages(profileId);
        } else {
            view.showCreatePages();
        }
    }

    @Override
    public void preselectProfile(String virtualProfileId) {
        profileId = virtualProfileId;
    }

    @Override
    public void setGenresPagePosition(int position) {
        genresPagePosition = position;
    }

    @Override
    public void setVirtualProfileForCreation(IVirtualProfileUserModel data) {
        if (!isViewAttached()) {
            return;
        }
        // Stored before the page check so createNewProfile, whether called now or from a later
        // page, reads this model.
        userModel = data;
        if (view.isNextPageLast()) {
            createNewProfile();
        } else {
            view.showNextPage();
        }
    }

    @Override
    public void updateProfile(IVirtualProfileUserModel data) {
        // Uses the profileId set by preselectProfile, and the change is sent at once rather than
        // at the last page.
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .updateVirtualProfile(profileId, data.getName(), data.getColor())
                .enqueueAutoUnsubscribe(new IAliveUpdate() {
                    @Override
                    public boolean isAlive() {
                        return isViewAttached();
                    }

                    // stage 1: editing an existing profile
                    @Override
                    public void onError(Throwable throwable) {
                        // Exceptions that carry no fail type are reported as fail type 0.
                        if (throwable instanceof IVirtualProfileException) {
                            view.showError(1,
                                    ((IVirtualProfileException) throwable).getFailType());
                        } else {
                            view.showError(1, 0);
                        }
                    }

                    @Override
                    public void onResult(Object result) {
                        // The view closes only after the update succeeds.
                        view.closeManageView();
                    }
                });
    }

    @Override
    public void setUserFavoriteGenres(List<IVirtualProfileGenre> favoriteGenres) {
        // Copied and kept even when the view is detached, so a later creation still sends these
        // genres.
        this.favoriteGenres = new ArrayList<>(favoriteGenres);
        if (!isViewAttached()) {
            return;
        }
        if (this.view.isNextPageLast()) {
            createNewProfile();
        } else {
            // An empty selection skips the page at genresPagePosition instead of moving to the
            // next page.
            if (CollectionExtension.isEmpty(favoriteGenres)) {
                this.view.skipPage(genresPagePosition);
            } else {
                this.view.showNextPage();
            }
        }
    }

    @Override
    public void updateProfileGenres() {
        // Sent with plain enqueue, so it is not tied to the view being attached and has no result
        // handling here.
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .updateVirtualProfileGenres(profileId, this.favoriteGenres).enqueue();
    }

    @Override
    public void handlePersonalizeAction(final int action) {
        // Posted to the main looper so the view calls run on the UI thread, whichever thread calls
        // this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Action 0 only closes the view; action 1 closes it and then notifies the
                // personalise listener if one is set; any other value does nothing.
                switch (action) {
                    case 0:
                        view.closeManageView();
                        break;
                    case 1:
                        view.closeManageView();
                        if (personaliseClickListener != null) {
                            personaliseClickListener.onPersonaliseClick();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setPersonaliseClickListener(OnChannelsPersonaliseClickListener onPersonaliseClickListener) {
        this.personaliseClickListener = onPersonaliseClickListener;
    }

    /**
     * Requires userModel, which setVirtualProfileForCreation sets; creation reached only through
     * setUserFavoriteGenres reads whatever model was stored earlier.
     */
    private void createNewProfile() {
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .createVirtualProfile(userModel.getName(), userModel.getColor())
                .enqueueAutoUnsubscribe(new IAliveUpdate<String>() {

                    @Override
                    public boolean isAlive() {
                        return isViewAttached();
                    }

                    // stage 0: creating a new profile
                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof IVirtualProfileException) {
                            view.showError(0,
                                    ((IVirtualProfileException) throwable).getFailType());
                        } else {
                            view.showError(0, 0);
                        }
                    }

                    @Override
                    public void onResult(String result) {
                        // The new id must be stored before updateProfileGenres, which reads
                        // profileId; genres are sent only when some were chosen.
                        profileId = result;
                        if (!favoriteGenres.isEmpty()) {
                            updateProfileGenres();
                        }
                        view.showNextPage();
                        // The web session refresh starts after the next page is shown, and nothing
                        // here handles its result.
                        IConfigViewModelFactory.Impl.get().updateWebSession().enqueueAutoUnsubscribe(new SimpleAliveUpdate<>());
                    }
                });
    }
}
