/*
 * Builds a popup list view keyed by Key and a popup menu wrapped around it at construction, and
 * holds a target text view. Callers fill the list and menu through the getters, then attach the
 * click listener that presumably opens the menu. The target view is required non-null, since
 * setTargetViewClickListener uses it directly.
 */
package com.ralrevex.orionandroid.ui.base.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrevex.horizon.ui.popup.v1.HznPopupListView;
import com.ralrevex.ui.base.popup.HznPopupMenu;

public class HznPopupListInitializer<Key> {

    private final HznPopupListView<Key> popupListView;
    private final HznPopupMenu popupMenu;
    private final TextView targetView;

    public HznPopupListInitializer(Context context, @NonNull TextView targetView) {
        popupListView = new HznPopupListView<>(context);
        popupMenu = new HznPopupMenu(context, popupListView);
        this.targetView = targetView;
    }

    public HznPopupListView<Key> getHznPopupListView() {
        return popupListView;
    }

    public HznPopupMenu getHznPopupMenu() {
        return popupMenu;
    }

    public void setTargetViewClickListener(View.OnClickListener listener) {
        targetView.setOnClickListener(listener);
    }
}
