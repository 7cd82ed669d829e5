/*
 * The view and presenter of the flow that creates or edits a profile. The presenter prepares the
 * pages, collects the entered name, colour and genres, and handles the personalise choice. It then
 * tells the view to show the next page, skip pages, close the flow or show an error. Whether the
 * next page is the last is asked of the view, which holds the page position.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles;

import com.ralrevex.horizon.ui.epg.OnChannelsPersonaliseClickListener;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre;
import com.ralrevex.ui.arch.mvp.BaseContract;

import java.util.List;

/**
 * The flow of pages that creates a profile, or edits one.
 */
public interface IVirtualProfilesManageContract {

    interface View extends BaseContract.View {

        void closeManageView();

        boolean isNextPageLast();

        void showCreatePages();

        /**
         * The id given here names the profile the edit pages open on.
         */
        void showEditPages(String preselectedProfileId);

        /**
         * @param dialogType 0 while creating, 1 while editing
         */
        void showError(int dialogType, int failType);

        void showNextPage();

        void skipPage(int pageSkipAmount);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void preparePages();

        void preselectProfile(String virtualProfileId);

        void setGenresPagePosition(int position);

        void setVirtualProfileForCreation(IVirtualProfileUserModel data);

        /**
         * The edited name and colour arrive in the same model shape that
         * setVirtualProfileForCreation takes when creating.
         */
        void updateProfile(IVirtualProfileUserModel data);

        void setUserFavoriteGenres(List<IVirtualProfileGenre> favoriteGenres);

        void updateProfileGenres();

        void handlePersonalizeAction(int action);

        void setPersonaliseClickListener(OnChannelsPersonaliseClickListener onPersonaliseClickListener);
    }
}
