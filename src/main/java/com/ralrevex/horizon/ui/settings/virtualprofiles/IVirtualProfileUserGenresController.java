package com.ralrevex.horizon.ui.settings.virtualprofiles;

import java.util.List;

/**
 * Takes the favourite genres picked for a new profile; an empty list skips them.
 */
public interface IVirtualProfileUserGenresController<T> {

    void setUserFavoriteGenres(List<T> genres);
}
