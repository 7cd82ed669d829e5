package com.ralrevex.orionandroid.viewmodel.yourstuff;

import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;

import java.util.Comparator;

/**
 * Orders the saved section by source, in SavedType's order: continue watching, watchlist, rented,
 * recordings, downloads.
 */
final class SavedItemComparator implements Comparator<ISavedModel.ISavedItem> {

    @Override
    public int compare(ISavedModel.ISavedItem lhs, ISavedModel.ISavedItem rhs) {
        return lhs.getType().compareTo(rhs.getType());
    }
}
