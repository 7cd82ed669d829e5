/*
 * Presenter contract that chooses the flow fragment from an intent, passes on back presses and
 * re-arms verification.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.presenters;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface WebFlowPresenter {

    void onBackPressed();

    void setNeedVerificationTrue();

    void setUpWebFlowFragment(@NonNull Intent intent);
}
