package com.ralrevex.horizon.ui.recycler.abstraction;

import com.ralrevex.orionandroid.extensions.common.IFunction;

/**
 * A list whose items can be selected and deleted while edit mode is on.
 */
public interface IEditMode {

    void deleteSelected();

    boolean isEditModeEnabled();

    void selectAll();

    void setEditModeEnabled(boolean editMode);

    /**
     * The listener hears the number of selected items whenever it changes.
     */
    void setOnSelectedCountChangeListener(IFunction<Integer, Boolean> listener);

    void unSelectAll();
}
