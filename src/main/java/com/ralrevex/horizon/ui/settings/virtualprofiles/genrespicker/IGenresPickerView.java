package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import java.util.List;

/**
 * A grid of genres from which the user picks favourites.
 */
public interface IGenresPickerView {

    List<IVirtualProfileGenreViewModel> getPickedGenres();

    void setGenresData(List<IVirtualProfileGenreViewModel> genres);

    void setOnStateChangedListener(SelectAdapter.ISelectedListener listener);
}
