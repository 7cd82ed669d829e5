/*
 * Adapts the app's string ICryptographer to the web flow module's encrypt and decrypt calls,
 * creating the cryptographer once from the given context and passing null as the second argument
 * on every call.
 */
package com.ralrevex.orionandroid.inAppFlow.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowCryptographer;
import com.ralrevex.orionandroid.security.ICryptographer;

public class InAppFlowCryptographerImpl implements InAppFlowCryptographer {

    private ICryptographer<String, String> mCryptographer;

    public InAppFlowCryptographerImpl(@NonNull Context context) {
        mCryptographer = ICryptographer.Utils.newInstance(context);
    }

    @Nullable
    @Override
    public String decrypt(@NonNull String value) {
        return mCryptographer.decrypt(value, null);
    }

    @Nullable
    @Override
    public String encrypt(@NonNull String value) {
        return mCryptographer.encrypt(value, null);
    }
}
