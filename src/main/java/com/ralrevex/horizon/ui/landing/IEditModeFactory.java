package com.ralrevex.horizon.ui.landing;

/**
 * Makes the edit mode of an item of a list.
 */
public interface IEditModeFactory<T> {

    IEditMode create(T model);
}
