package com.ralrevex.horizon.ui.settings.virtualprofiles;

import com.ralrevex.ui.arch.mvp.BaseContract;

import java.util.List;

/**
 * The page where a profile's name and colour are entered, to create or to edit it.
 */
public interface IVirtualProfilesUserPageContract {

    interface View extends BaseContract.View {

        /**
         * @param selectedColor the colour code shown as chosen, or null for none
         * @param colors        the colour codes (such as "#FF8800") offered
         */
        void showAvailableColors(String selectedColor, List<String> colors);

        void showPreselectedName(String name);

        void showError(String message);
    }

    /**
     * @param <T> the profile data handed to the controller
     */
    interface UserPresenter<T> extends BaseContract.Presenter<View> {

        void selectUsername(String username);

        void selectColor(String color);

        /**
         * The page's host, which takes the entered data.
         */
        void setController(Object controller);
    }

    interface CreatePresenter<T> extends UserPresenter<T> {

        void prepareAvailableColors();

        void createProfile();
    }

    interface EditPresenter<T> extends UserPresenter<T> {

        void prepareProfile(String profileId);

        void updateProfile();

        void finishProfileEdit();
    }
}
