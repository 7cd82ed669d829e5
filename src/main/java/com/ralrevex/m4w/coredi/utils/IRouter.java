package com.ralrevex.m4w.coredi.utils;

import android.os.Bundle;

/**
 * Moves between the m4w screens, each named by its screen key.
 */
public interface IRouter {

    void backToLevel(int level);

    void finishChain();

    void leaveApp();

    void navigateBack();

    void navigateTo(String screenKey);

    void navigateTo(String screenKey, Bundle bundleExtra);

    void newRootScreen(String screenKey);

    void newScreenChain(String screenKey, Object data);

    void replaceScreen(String screenKey, Object data);
}
