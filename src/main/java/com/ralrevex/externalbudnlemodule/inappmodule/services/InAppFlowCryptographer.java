package com.ralrevex.externalbudnlemodule.inappmodule.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Encrypts what the flow keeps in the app's storage; null when it can't.
 */
public interface InAppFlowCryptographer {
    @Nullable
    String decrypt(@NonNull String value);

    @Nullable
    String encrypt(@NonNull String value);
}
