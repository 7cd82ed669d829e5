/*
 * Notifies a fragment when it is shown or hidden, optionally clearing stack.
 */
package com.ralrevex.orionandroid.ui.epg;

public interface IFragmentVisibilityCallback {

    void onShowFragment();

    void onHideFragment(boolean hideWithClearStack);
}
