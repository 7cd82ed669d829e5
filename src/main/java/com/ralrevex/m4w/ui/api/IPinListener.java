/*
 * Asks the host to show a PIN prompt using the given FragmentManager and to report to the
 * verification listener.
 */
package com.ralrevex.m4w.ui.api;

import androidx.fragment.app.FragmentManager;

import com.ralrevex.m4w.ui.player.IPinVerificationListener;

public interface IPinListener {
    void onShowPin(FragmentManager fragmentManager, IPinVerificationListener verificationListener);
}
