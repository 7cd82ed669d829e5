/*
 * Settings screen where the user shows, hides and reorders TV channels. reloadChannels loads the
 * list off the main thread into a TvSettingsChannelAdapter. Taps, drags and the two buttons each
 * start a task on a new thread that writes the local database and sets changed and resetPending;
 * most of these tasks then post reloadChannels back through handler. Nothing goes to the model
 * editor until forceSaveChanges, which onPause calls, and then only if changed is set. A local
 * ACTION_CHANNELS_UPDATED broadcast triggers one extra reload.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;
import by.istin.android.xcore.provider.ModelContract;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.base.helper.MonkeyHelper;
import com.ralrevex.orionandroid.ui.settings.SettingsFragment;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TVSettingsFragment extends SettingsFragment implements ItemTouchHelperAdapter, BackOfficeChangeListener {

    /**
     * Content URI of the Channel model; the tasks notify it after their direct SQL writes so that
     * other observers refresh.
     */
    final static Uri channelsUri = ModelContract.getUri(Channel.class);
    @Nullable
    private TvSettingsChannelAdapter adapter;
    @Nullable
    private AppCompatButton showHideButton;
    @Nullable
    private AppCompatButton resetOrderButton;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private IRecyclerViewClickListener<ContentValues> itemClickListener;
    /**
     * True when the last loaded list had every channel visible; it drives the show/hide button
     * text and the value the bulk visibility task writes.
     */
    private boolean allVisible;
    /**
     * Set by every task after a write; forceSaveChanges clears it before pushing the edits.
     */
    boolean changed;
    /**
     * Current rows in list order; replaced on each non-empty reload and refilled from the adapter
     * after a drag.
     */
    @NonNull
    private List<ContentValues> channels;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment; the tasks use it to get back to that thread.
     */
    final Handler handler = new Handler();
    /**
     * Chooses resetChannels over updateChannels in forceSaveChanges; only the reset task sets it.
     */
    boolean resetPending;
    @NonNull
    private final BroadcastReceiver channelsUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself after handling the first update, so each
            // registration in onViewCreated yields at most one reload.
            String action = intent.getAction();
            if ("ACTION_CHANNELS_UPDATED".equals(action)) {
                reloadChannels();
                LocalBroadcastManager.getInstance(context).unregisterReceiver(channelsUpdatedReceiver);
            }
        }
    };

    private final View.OnClickListener showHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The text is set from the current flag before the task runs. With every channel
            // visible the task is started with false, hiding all of them; otherwise it is started
            // with true, showing all.
            if (allVisible) {
                showHideButton.setText(getContext().getResources().getText(R.string.MY_TV_CHANNELS_HIDE_ALL));
                allVisible = true;
            } else {
                showHideButton.setText(getContext().getResources().getText(R.string.VIRTUAL_PROFILES_EDIT_FAVORITES_DIALOG_SELECT_ALL_TEXT));
                allVisible = false;
            }
            new Thread(new AllChannelsVisibilityTask(TVSettingsFragment.this, !allVisible)).start();
        }
    };

    private final View.OnClickListener resetOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing when MonkeyHelper.isMonkey() reports true, so no confirmation dialog
            // appears in that case.
            if (MonkeyHelper.isMonkey()) {
                return;
            }
            IDialogManager dialogManager = IDialogManager.Impl.get();
            ICustomAlertDialog iCustomAlertDialog = dialogManager.getCustomAlertDialog(getContext());
            iCustomAlertDialog.setTitleText(R.string.SETTINGS_SORT_CHANNELS_RESET_CHECK_HEADER);
            iCustomAlertDialog.setMessage(R.string.SETTINGS_SORT_CHANNELS_RESET_CHECK);
            // The reset runs only from the positive button; cancel just closes the dialog.
            iCustomAlertDialog.setPositiveButton(R.string.SETTINGS_SORT_CHANNELS_RESET_BUTTON, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Thread(new ResetChannelOrderTask(TVSettingsFragment.this)).start();
                }
            });
            iCustomAlertDialog.setNegativeButton(R.string.BUTTON_CANCEL, null);
            dialogManager.showAlertDialog(iCustomAlertDialog);
        }
    };

    /**
     * Assumes the fragment still has a view; its callers are onViewCreated and onPostExecute, the
     * latter after its own view check.
     */
    @MainThread
    private void setProgressVisible(boolean visible) {
        View rootProgressView = getView().findViewById(android.R.id.progress);
        if (rootProgressView != null) {
            if (visible) {
                rootProgressView.setVisibility(View.VISIBLE);
            } else {
                rootProgressView.setVisibility(View.GONE);
            }
        }
    }

    public static TVSettingsFragment newInstance() {
        TVSettingsFragment fragment = new TVSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Hides the empty message, reads all channels and the all-visible state off the main thread,
     * then swaps them into the adapter and the buttons.
     */
    final void reloadChannels() {
        new AsyncTask<Void, Void, List<ContentValues>>() {
            @Override
            protected void onPreExecute() {
                View rootView = getView();
                if (rootView == null) {
                    return;
                }
                View emptyMessageView = rootView.findViewById(R.id.channelEmpty);
                if (emptyMessageView != null) {
                    emptyMessageView.setVisibility(View.GONE);
                }
            }

            @Nullable
            @Override
            protected List<ContentValues> doInBackground(Void... params) {
                List<ContentValues> items = ChannelCursor.getChannels();
                // Computed here in the background and read in onPostExecute to choose the button
                // label.
                allVisible = ChannelCursor.isAllVisibleChannels(items);
                return items;
            }

            @Override
            protected void onPostExecute(List<ContentValues> result) {
                // Results that arrive after the view is gone or the fragment is detached are
                // dropped.
                if (getView() == null || !isAdded()) {
                    return;
                }
                setProgressVisible(false);
                if (result != null && !result.isEmpty()) {
                    channels.clear();
                    channels = result;
                    // An adapter normally exists from onActivityCreated; a new one is built only
                    // when it does not.
                    if (adapter == null) {
                        adapter = new TvSettingsChannelAdapter(getContext(), result, itemClickListener);
                    } else {
                        adapter.updateItems(result);
                    }

                    if (allVisible) {
                        showHideButton.setText(getContext().getResources().getText(R.string.MY_TV_CHANNELS_HIDE_ALL));
                        allVisible = true;
                    } else {
                        showHideButton.setText(getContext().getResources().getText(R.string.VIRTUAL_PROFILES_EDIT_FAVORITES_DIALOG_SELECT_ALL_TEXT));
                        allVisible = false;
                    }
                    // The reset button is shown only after a non-empty load.
                    final AppCompatButton localResetOrderButton = resetOrderButton;
                    if (localResetOrderButton != null) {
                        UiUtil.setVisibility(localResetOrderButton, View.VISIBLE);
                    }
                } else {
                    // A null or empty result empties the adapter and hands a second check, and the
                    // empty message, to EmptyChannelsCheckTask.
                    adapter.updateItems(Collections.<ContentValues>emptyList());
                    new Thread(new EmptyChannelsCheckTask(TVSettingsFragment.this)).start();
                }
            }
        }.execute();
    }

    /**
     * Pushes the locally written channel edits to the model editor. It does nothing unless some
     * task set changed and the view still exists. Because changed is cleared before the call, a
     * second onPause does not resend. Errors show a not-saved dialog built on the activity
     * captured here, and the update path also reports the failure to the tracker.
     */
    public void forceSaveChanges() {
        if (!changed) {
            return;
        }
        if (getView() == null) {
            return;
        }

        final FragmentActivity activity = getActivity();
        changed = false;
        // After a reset with no later edit, the reset call is made; otherwise the channel update
        // is sent.
        if (resetPending) {
            resetPending = false;
            IModelEditor.Impl.get().resetChannels(new IError() {
                @Override
                public void onError(Throwable error) {
                    IDialogManager dialogManager = IDialogManager.Impl.get();
                    ICustomAlertDialog iCustomAlertDialog = dialogManager.getCustomAlertDialog(activity);
                    iCustomAlertDialog.setTitleText(R.string.SETTINGS_NOT_SAVING_HEADER);
                    iCustomAlertDialog.setMessage(R.string.SETTINGS_NOT_SAVING_BODY);
                    iCustomAlertDialog.setPositiveButton(R.string.BUTTON_OK, null);
                    dialogManager.showAlertDialog(iCustomAlertDialog);
                }
            });
        } else {
            IModelEditor.Impl.get().updateChannels(new IError() {
                @Override
                public void onError(Throwable error) {
                    IDialogManager dialogManager = IDialogManager.Impl.get();
                    ICustomAlertDialog iCustomAlertDialog = dialogManager.getCustomAlertDialog(activity);
                    iCustomAlertDialog.setTitleText(R.string.SETTINGS_NOT_SAVING_HEADER);
                    iCustomAlertDialog.setMessage(R.string.SETTINGS_NOT_SAVING_BODY);
                    iCustomAlertDialog.setPositiveButton(R.string.BUTTON_OK, null);
                    dialogManager.showAlertDialog(iCustomAlertDialog);

                    ILgiTracker.Impl.get().trackErrorChannelsSave(getOmniturePage());
                }
            });
        }
    }

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_settings_tv_channels;
    }

    /**
     * Builds the tap listener first. If the activity and view exist, it then sets up the list with
     * an empty adapter, dividers, a scroll listener and drag support, and starts the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ILgiTracker.Impl.get().trackPageSettings("My TV Channels");

        channels = new ArrayList<>();
        itemClickListener = new IRecyclerViewClickListener<ContentValues>() {
            @Override
            public void onItemClick(View view, int position, ContentValues data) {
                // A tap toggles both the visible and the out-of-home flag of the row, updates the
                // row in place in the adapter and stores the visibility on a worker thread; for
                // example, visible 1 becomes 0 and the row is deselected.
                if (data != null) {
                    boolean visible = !ChannelCursor.isVisible(data);

                    boolean isOutOfHomeEnabled = !ChannelCursor.isOutOfHomeEnabled(data);

                    data.put("visible", visible ? 1 : 0);
                    data.put("station_isOutOfHomeEnabled", isOutOfHomeEnabled ? 1 : 0);

                    if (!visible) {
                        view.setSelected(false);
                    } else {
                        // A row that was made visible is selected only while allVisible is true.
                        view.setSelected(allVisible);
                    }

                    adapter.mItems.set(position, data);
                    adapter.notifyItemChanged(position);

                    new Thread(new ChannelVisibilityTask(TVSettingsFragment.this, data)).start();
                }

            }
        };
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final View rootView = getView();
        if (rootView == null) {
            return;
        }

        final DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_view_divider));
        this.adapter = new TvSettingsChannelAdapter(getContext(), Collections.<ContentValues>emptyList(), itemClickListener);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.tv_settings_fragment_channels_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(divider);
        recyclerView.addOnScrollListener(new PauseOnScrollListener());

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        // Drag events reach onItemMove through the callback built with this fragment.
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        reloadChannels();
        // The title is set only when the config does not report a large layout.
        if (!HorizonConfig.getInstance().isLarge()) {
            activity.setTitle(R.string.SETTINGS_MYCHANNELS_HEADER);
        }
    }

    @Override
    public void onBackOfficeChanged() {
        reloadChannels();
    }

    /**
     * Handles one drag step: moves the row in the adapter, renumbers the channels in the affected
     * stored-position range and saves the changed positions. It does nothing when the adapter or
     * list is missing, the two positions match or either row is absent.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (fromPosition == toPosition) {
            return;
        }

        final ContentValues fromChannelContentValues = adapter.getItem(fromPosition);
        final ContentValues toChannelContentValues = adapter.getItem(toPosition);

        if (fromChannelContentValues == null || toChannelContentValues == null) {
            return;
        }

        adapter.onItemMove(fromPosition, toPosition);

        // These are the stored position values, not adapter indexes, and the shifting below works
        // on them.
        int fromChannelPosition = fromChannelContentValues.getAsInteger("position");
        int toChannelPosition = toChannelContentValues.getAsInteger("position");
        boolean isTargetFounded = false;
        final List<ContentValues> modifiedChannels = new ArrayList<>();

        // Shift the positions of the channels lying between the moved channel and its target
        if (fromChannelPosition < toChannelPosition) {
            // Moving down, for example with positions A1, B2, C3, D4 and A dropped on C: A becomes
            // 3, B and C drop to 1 and 2, and the loop stops at C.
            for (ContentValues channel : channels) {
                if (isTargetFounded) {
                    channel.put("position", channel.getAsInteger("position") - 1);
                    modifiedChannels.add(channel);
                }
                if (channel.equals(fromChannelContentValues)) {
                    channel.put("position", toChannelPosition);
                    isTargetFounded = true;
                    modifiedChannels.add(channel);
                }

                if (channel.equals(toChannelContentValues)) {
                    break;
                }
            }
        } else {
            // Moving up, for example with D dropped on B: B and C rise to 3 and 4, D takes 2 and
            // the loop stops; rows outside B to D are untouched.
            for (ContentValues channel : channels) {
                if (channel.equals(toChannelContentValues)) {
                    isTargetFounded = true;
                }

                if (channel.equals(fromChannelContentValues)) {
                    channel.put("position", toChannelPosition);
                    modifiedChannels.add(channel);
                    break;
                }

                if (isTargetFounded) {
                    channel.put("position", channel.getAsInteger("position") + 1);
                    modifiedChannels.add(channel);
                }
            }
        }

        // channels is rebuilt from the adapter so that its order matches the moved rows.
        channels.clear();
        channels.addAll(adapter.getItems());

        // If neither row was found in channels the list is empty, and the task writes nothing.
        new Thread(new ChannelPositionTask(this, modifiedChannels)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving happens on every pause, so leaving the screen sends any pending edits.
        forceSaveChanges();

        // Also drops the update receiver, which onViewCreated registers again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(channelsUpdatedReceiver);
    }

    @Override
    public void onSelectedChanged() {

    }

    /**
     * Wires both buttons, registers for ACTION_CHANNELS_UPDATED and shows the progress view until
     * the first load ends.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetOrderButton = (AppCompatButton) view.findViewById(R.id.settings_tv_channels_reset_order_button);
        showHideButton = (AppCompatButton) view.findViewById(R.id.settings_tv_channels_show_hode_button);
        resetOrderButton.setOnClickListener(resetOrderListener);
        showHideButton.setOnClickListener(showHideListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHANNELS_UPDATED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(channelsUpdatedReceiver, intentFilter);
        setProgressVisible(true);
    }
}
