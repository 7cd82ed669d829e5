/*
 * Contract for a title-card presenter: it builds its view from an activity, extras and an optional
 * container, follows activity and view lifecycle callbacks, and may wrap a Cursor in a CursorModel
 * or return null.
 */
package com.ralrevex.orionandroid.ui.titlecard;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.model.CursorModel;

public interface IPresenter {
    View createView(@NonNull FragmentActivity activity, @NonNull Bundle extras,
                    @Nullable View container);

    void onDestroy();

    void onDestroyView();

    void onActivityCreated(@NonNull FragmentActivity activity, @Nullable Bundle savedInstanceState);

    @Nullable
    CursorModel onCreateCursor(@Nullable Cursor cursor);
}
