/*
 * Per-tab contract supplying fragment, argument bundle, id, title and a flag, used by the adapter
 * and layout.
 */
package com.ralrevex.horizon.ui.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Tab adapter data interface
 */
public interface IHznTabFragmentData {

    Fragment getFragment();

    Bundle getFragmentBundle();

    String getId();

    String getTitleString();

    boolean isVpSelectorNeedToBeHide();
}
