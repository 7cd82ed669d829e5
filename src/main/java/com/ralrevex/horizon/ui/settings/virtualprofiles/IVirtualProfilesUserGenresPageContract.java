package com.ralrevex.horizon.ui.settings.virtualprofiles;

import com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker.IVirtualProfileGenreViewModel;
import com.ralrevex.ui.arch.mvp.BaseContract;

import java.util.List;

/**
 * The page of a new profile's favourite genres.
 */
public interface IVirtualProfilesUserGenresPageContract {

    interface View extends BaseContract.View {

        void showAvailableGenres(List<IVirtualProfileGenreViewModel> genres);
    }

    /**
     * @param <T> the genre handed to the controller
     */
    interface Presenter<T> extends BaseContract.Presenter<View> {

        void prepareAvailableGenres();

        void selectGenres(List<IVirtualProfileGenreViewModel> models);

        void setController(IVirtualProfileUserGenresController<T> controller);
    }
}
