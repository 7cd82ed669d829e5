package com.ralrevex.orionandroid.ui.base.popup;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Receives the choices made in a {@link HznPopupStreamView}.
 */
public interface HznPopupOnStreamItemsClickListener {

    void onStreamableCheckedChange(CompoundButton button, boolean isChecked);

    void onMySubscriptionCheckedChange(boolean isChecked);

    void onPersonaliseClick(View anchor);
}
