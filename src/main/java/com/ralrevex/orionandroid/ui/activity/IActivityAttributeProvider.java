package com.ralrevex.orionandroid.ui.activity;

/**
 * Tells how an activity is drawn: a translucent one shows the screen below it.
 */
public interface IActivityAttributeProvider {
    boolean isTranslucent();
}
