/*
 * Opens the title card screen when a single network recording is clicked, building the arguments
 * from nothing but the recording id.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

public class OnNdvrSingleItemClickListener implements IOnNdvrSingleItemClickListener {
    @Override
    public void onSingleNdvrItemClicked(@NonNull Context context, @NonNull String id) {
        TitleCardActivity.start(context, TitleCardArguments.builder().setNdvrRecordingId(id).build());
    }
}
