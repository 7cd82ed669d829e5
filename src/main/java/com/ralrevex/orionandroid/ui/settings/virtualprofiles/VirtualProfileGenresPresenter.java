/*
 * Loads the genre catalogue, shows it as name-and-image view models, and reports the user's picks
 * to a genres controller as the original genre objects. A name-keyed map, refilled on each load,
 * links view models back to genres, so selectGenres resolves only names seen in the latest load. A
 * failed load sends an empty favorites list to the controller instead of showing an error.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserGenresController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesUserGenresPageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker.IVirtualProfileGenreViewModel;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre;
import com.ralrevex.ui.arch.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VirtualProfileGenresPresenter
        extends BasePresenter<IVirtualProfilesUserGenresPageContract.View>
        implements IVirtualProfilesUserGenresPageContract.Presenter<IVirtualProfileGenre> {

    /**
     * Keeps load order, and genres that share a name collapse to the last one loaded.
     */
    private final Map<String, IVirtualProfileGenre> genresByName = new LinkedHashMap<>();
    private IVirtualProfileUserGenresController<IVirtualProfileGenre> controller;

    @Override
    public void prepareAvailableGenres() {
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .getAvailableGenres()
                .enqueueAutoUnsubscribe(new IAliveUpdate<List<IVirtualProfileGenre>>() {
                    @Override
                    public boolean isAlive() {
                        return isViewAttached();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The controller receives an empty list, the same as if the user had
                        // chosen nothing.
                        controller.setUserFavoriteGenres(Collections.<IVirtualProfileGenre>emptyList());
                    }
                    @Override
                    public void onResult(List<IVirtualProfileGenre> result) {
                        // For an empty result the controller receives that list here, then the
                        // loop adds nothing and the view is shown an empty list.
                        if (CollectionExtension.isEmpty(result)) {
                            controller.setUserFavoriteGenres(result);
                        }
                        List<IVirtualProfileGenreViewModel> genres = new ArrayList<>();
                        // Cleared so that genres missing from a new load can no longer be
                        // selected.
                        genresByName.clear();
                        for (IVirtualProfileGenre genre : result) {
                            genresByName.put(genre.getName(), genre);
                            IVirtualProfileGenreViewModel model = IVirtualProfileGenreViewModel.Impl
                                    .getBuilder()
                                    .setName(genre.getName())
                                    .setImage(genre.getImage())
                                    .build();
                            genres.add(model);
                        }
                        view.showAvailableGenres(genres);
                    }
                });
    }

    @Override
    public void selectGenres(List<IVirtualProfileGenreViewModel> models) {
        // Models whose name is not in the map are dropped, and the order follows the given models.
        // The controller always gets a new list, which is empty if nothing matched.
        List<IVirtualProfileGenre> genres = new ArrayList<>();
        for (IVirtualProfileGenreViewModel model : models) {
            if (genresByName.containsKey(model.getName())) {
                genres.add(genresByName.get(model.getName()));
            }
        }
        controller.setUserFavoriteGenres(genres);
    }

    @Override
    public void setController(IVirtualProfileUserGenresController<IVirtualProfileGenre> controller) {
        // Must be set before a load finishes or a selection is made, since both paths call it.
        this.controller = controller;
    }
}
