/*
 * Provides stored filter state as a Bundle and clears it.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.os.Bundle;

public interface IFilteredDataHolder {
    Bundle getFilteredData();

    void clearStoredFilters();
}
