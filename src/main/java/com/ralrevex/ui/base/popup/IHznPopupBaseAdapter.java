package com.ralrevex.ui.base.popup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.List;

/**
 * The rows of a popup list: one key and label each, and who is told of a click.
 */
public interface IHznPopupBaseAdapter<Key> {
    void setItems(List<Pair<Key, String>> entries);

    void setOnItemClickListener(@NonNull HznPopupOnItemClickListener<Key> onItemClickListener);
}
