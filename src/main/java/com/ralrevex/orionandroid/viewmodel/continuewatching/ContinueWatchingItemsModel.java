/*
 * Holds a list of continue-watching items behind IContinueWatchingModel; the list is copied once,
 * at construction.
 */
package com.ralrevex.orionandroid.viewmodel.continuewatching;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

 final class ContinueWatchingItemsModel implements IContinueWatchingModel {
	@NonNull
	private final List<IContinueWatchingItem> items;

	ContinueWatchingItemsModel(@NonNull final List<IContinueWatchingItem> items) {
		// Copying into a new ArrayList means later changes to the caller's list do not reach this
		// model.
		this.items = new ArrayList<>(items);
	}

	@NonNull
	@Override
	public final List<IContinueWatchingItem> getContinueWatchingItems() {
		// Returns the internal copy itself rather than a wrapper, so a caller that modifies the
		// returned list changes what this model reports.
		return this.items;
	}
}
