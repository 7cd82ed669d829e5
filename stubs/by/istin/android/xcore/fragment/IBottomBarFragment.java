/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: a fragment that tells which bottom bars the screen shows under it.
 */
package by.istin.android.xcore.fragment;

public interface IBottomBarFragment {

    boolean needShowDownloadBar();

    boolean needShowMinicompanionBar();
}
