/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: a parent told that a child fragment's view was created.
 */
package by.istin.android.xcore.fragment;

import androidx.fragment.app.Fragment;

public interface IFragmentViewCreated {

    void onFragmentViewCreated(Fragment fragment);
}
