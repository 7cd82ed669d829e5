package com.ralrevex.orionandroid.basedialogfragment.manager;

/**
 * Dialog fragment that can be dismissed from {@link DialogManager}
 */

public interface IDismissByDialogManager {
    /**
     * @return true - dismiss dialog if it is time to show alert dialog
     */
    boolean canBeDismissed();
}
