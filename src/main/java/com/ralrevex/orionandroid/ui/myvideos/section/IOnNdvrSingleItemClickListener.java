package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Opens a single network recording that was tapped in the recordings list.
 */
public interface IOnNdvrSingleItemClickListener {

    void onSingleNdvrItemClicked(@NonNull Context context, @NonNull String id);

    final class Impl {

        private static final IOnNdvrSingleItemClickListener INSTANCE = new OnNdvrSingleItemClickListener();

        private Impl() {
        }

        public static IOnNdvrSingleItemClickListener get() {
            return INSTANCE;
        }
    }
}
