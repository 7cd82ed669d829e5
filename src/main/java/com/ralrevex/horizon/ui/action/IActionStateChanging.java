package com.ralrevex.horizon.ui.action;

import androidx.annotation.Nullable;

/**
 * A button that can change its form: mode 0 shows only the icon, 1 the icon with its label and 2
 * stretches to its parent.
 */
public interface IActionStateChanging {

    void changeActionState(int mode, @Nullable CharSequence label);
}
