/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: a fragment that tells whether the toolbar hides its menu items.
 */
package by.istin.android.xcore.fragment;

public interface IToolbarFragment {

    boolean isMenuItemsHidden();
}
