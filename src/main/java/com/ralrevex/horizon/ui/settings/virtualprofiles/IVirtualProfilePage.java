package com.ralrevex.horizon.ui.settings.virtualprofiles;

/**
 * A page of the profile flow, made only when it is shown.
 *
 * @param <T> the page (a fragment)
 */
public interface IVirtualProfilePage<T> {

    T createPage();
}
