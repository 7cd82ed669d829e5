package com.ralrevex.orionandroid.ui.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.legacy.fragment.AbstractFragment;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes.IMyMediaBoxesModel;

import java.util.List;

/**
 * The user's set-top boxes, one row each with its name, description and the remote control,
 * push-to-TV and recording badges. The layout comes in the "LAYOUT" argument and must hold
 * android.R.id.list as the row container; it may hold android.R.id.progress. The list follows
 * the box tables while the view exists, so a box added or renamed shows without a reload.
 */
public class MyMediaBoxesFragment extends AbstractFragment {

    private ICall<List<IMyMediaBoxesModel>> mediaBoxesCall;
    private ViewGroup listContainer;
    private View progressView;

    private final IUpdate<List<IMyMediaBoxesModel>> mediaBoxesUpdate = new IUpdate<List<IMyMediaBoxesModel>>() {
        @Override
        public void onError(Throwable e) {
            runOnUiThread(() -> UiUtil.setVisibilityWithNPECheck(View.GONE, progressView));
        }

        @Override
        public void onResult(List<IMyMediaBoxesModel> mediaBoxes) {
            runOnUiThread(() -> showMediaBoxes(mediaBoxes));
        }
    };

    /**
     * The arguments are kept as given; they name the layout and whether the page was opened from
     * the settings.
     */
    public static MyMediaBoxesFragment newInstance(Bundle args) {
        MyMediaBoxesFragment fragment = new MyMediaBoxesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return getArguments().getInt("LAYOUT", R.layout.fragment_settings_mediabox);
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        listContainer = view.findViewById(android.R.id.list);
        progressView = view.findViewById(android.R.id.progress);
        UiUtil.setVisibilityWithNPECheck(View.VISIBLE, progressView);
        // Subscribed before enqueue, so the first result is not missed; later changes of the box
        // tables reach the same subscriber until onDestroyView.
        mediaBoxesCall = IViewModelFactory.Impl.get().getMyMediaBoxesModel();
        mediaBoxesCall.subscribe(mediaBoxesUpdate);
        mediaBoxesCall.enqueue();
    }

    @Override
    public void onDestroyView() {
        if (mediaBoxesCall != null) {
            mediaBoxesCall.unsubscribe(mediaBoxesUpdate);
            mediaBoxesCall = null;
        }
        listContainer = null;
        progressView = null;
        super.onDestroyView();
    }

    /**
     * Results come on a worker thread; they are dropped once the fragment has left its activity.
     */
    private void runOnUiThread(Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (listContainer != null) {
                    action.run();
                }
            });
        }
    }

    /**
     * The rows are rebuilt from scratch, so a repeated result does not duplicate them.
     */
    private void showMediaBoxes(List<IMyMediaBoxesModel> mediaBoxes) {
        UiUtil.setVisibilityWithNPECheck(View.GONE, progressView);
        listContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(listContainer.getContext());
        for (IMyMediaBoxesModel mediaBox : mediaBoxes) {
            View row = inflater.inflate(R.layout.adapter_my_mediabox, listContainer, false);
            ((TextView) row.findViewById(R.id.my_mediabox_name)).setText(mediaBox.getBoxName());
            ((TextView) row.findViewById(R.id.my_mediabox_description)).setText(mediaBox.getDescription());
            bindBadge(row.findViewById(R.id.my_mediabox_badge_remote_control),
                    mediaBox.isRemoteControlBadgeVisible(), mediaBox.isRemoteControlAvailable());
            bindBadge(row.findViewById(R.id.my_mediabox_badge_push_to_tv),
                    mediaBox.isPushToTvBadgeVisible(), mediaBox.isPushToTvAvailable());
            bindBadge(row.findViewById(R.id.my_mediabox_badge_recording),
                    mediaBox.isRecordingBadgeVisible(), mediaBox.isRecordingAvailable());
            listContainer.addView(row);
        }
    }

    /**
     * A badge shows only for a box with that capability, and is greyed out while the box is not
     * available for it.
     */
    private static void bindBadge(View badge, boolean visible, boolean available) {
        UiUtil.setVisibility(badge, visible ? View.VISIBLE : View.GONE);
        badge.setEnabled(available);
    }
}
