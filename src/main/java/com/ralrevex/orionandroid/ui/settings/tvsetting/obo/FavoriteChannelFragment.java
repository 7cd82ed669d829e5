/*
 * Shows the active profile's favourite channels in a list that can be reordered by dragging.
 * reloadChannels fetches the channels model, builds a FavoriteChannelModel from it, and posts
 * showChannels to the main-thread handler. showChannels fills the adapter, enables the edit button
 * and shows or hides the empty text. A reload runs when the view is created, on a back-office
 * change, and whenever the observer registered in onCreate hears of VirtualProfile.URI. onItemMove
 * reorders the adapter and raises orderChanged; onSelectedChanged sends the favourite ids for the
 * active profile only while that flag is up.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.extensions.util.ConvertUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.settings.SettingsFragment;
import com.ralrevex.orionandroid.ui.settings.tvsetting.ItemTouchHelperAdapter;
import com.ralrevex.orionandroid.ui.settings.tvsetting.PauseOnScrollListener;
import com.ralrevex.orionandroid.ui.settings.tvsetting.SimpleItemTouchHelperCallback;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel;
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile;

import java.util.Collections;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * My TV channels for a profile: the profile's favourite channels, dragged in order (the new order
 * is saved when a drag ends), and an edit button that opens the dialog choosing them. The list is
 * loaded again when the profiles are stored again, as after a change of the favourites (which the
 * dialog sends without waiting).
 */
public class FavoriteChannelFragment extends SettingsFragment implements ItemTouchHelperAdapter, BackOfficeChangeListener {

    /**
     * Bound to the main looper, so the observer's onChange and every showChannels run on the UI
     * thread. onDestroy empties its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Resolved through Koin only at its first getValue, which happens when a new order is saved.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    @Nullable
    private FavoriteChannelsAdapter adapter;
    @Nullable
    private IFavoriteChannelModel channelModel;
    /**
     * Raised by a move that really changed a position. It is cleared once the order is sent or a
     * fresh list is shown, so a drag that moved nothing sends no update, and a reload drops an
     * order that was not yet sent.
     */
    private boolean orderChanged;

    /**
     * Built with the handler, so onChange is delivered on the main thread.
     */
    private final ContentObserver profilesStored = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            reloadChannels();
        }
    };

    public static FavoriteChannelFragment newInstance() {
        FavoriteChannelFragment fragment = new FavoriteChannelFragment();
        // Arguments are an empty Bundle; the screen reads nothing from them.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_settings_favorite_channels;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while a view exists, and paired with
        // the unregister in onDestroy. A change that arrives with no view still reloads, but
        // showChannels then drops the result.
        requireContext().getContentResolver().registerContentObserver(VirtualProfile.URI, false, profilesStored);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ILgiTracker.Impl.get().trackPageSettings("My TV Channels");

        // Starts empty with no click listener; rows arrive through showChannels.
        adapter = new FavoriteChannelsAdapter(getContext(), Collections.<IFavoriteChannelModel.IFavoriteChannelItem>emptyList(), null);
        RecyclerView recyclerView = view.findViewById(R.id.favorite_channels_recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.bg_view_divider));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(divider);
        recyclerView.addOnScrollListener(new PauseOnScrollListener());
        // Drag steps arrive in onItemMove, the end of a drag in onSelectedChanged.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(this)).attachToRecyclerView(recyclerView);

        View editButton = view.findViewById(R.id.favorite_channels_edit_button);
        // Disabled until a model loads, because the dialog needs channelModel.
        editButton.setEnabled(false);
        editButton.setOnClickListener(v -> showEditDialog());

        FragmentActivity activity = getActivity();
        // The title is set only on layouts that HorizonConfig does not report as large.
        if (activity != null && !HorizonConfig.getInstance().isLarge()) {
            activity.setTitle(R.string.VP_FAVOURITE_CHANNELS);
        }
        // Each new view loads the list itself, since the adapter above is new and empty.
        reloadChannels();
    }

    @Override
    public void onDestroy() {
        requireContext().getContentResolver().unregisterContentObserver(profilesStored);
        // Drops showChannels posts still queued, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackOfficeChanged() {
        reloadChannels();
    }

    /**
     * The channels model carries the line-up and the active profile's favourites; the model for
     * this screen and its dialog is built from it.
     */
    final void reloadChannels() {
        // Hidden again in showChannels, on success and on error alike.
        setProgressVisible(true);
        // isAlive reports whether the fragment is still added.
        IViewModelFactory.Impl.get().getChannelsModel("Default").enqueueAutoUnsubscribe(new IAliveUpdate<IChannelsModel>() {
            @Override
            public boolean isAlive() {
                return isAdded();
            }

            @Override
            public void onError(Throwable e) {
                // An error shows an empty list, with the edit button disabled because the model is
                // null.
                handler.post(() -> showChannels(null));
            }

            @Override
            public void onResult(IChannelsModel response) {
                // The model is built on the thread that delivers the result; only the display is
                // posted.
                final IFavoriteChannelModel model = FavoriteChannelModel.from(response);
                handler.post(() -> showChannels(model));
            }
        });
    }

    private void showChannels(@Nullable IFavoriteChannelModel model) {
        View view = getView();
        // By the time the post runs, the view may be gone, for example after navigation.
        if (view == null || adapter == null) {
            return;
        }
        setProgressVisible(false);
        channelModel = model;
        // A freshly loaded list replaces any order that was not sent.
        orderChanged = false;
        adapter.updateItems(model != null ? model.getFavoriteChannels()
                : Collections.<IFavoriteChannelModel.IFavoriteChannelItem>emptyList());
        view.findViewById(R.id.favorite_channels_edit_button).setEnabled(model != null);
        // Reads the count after the update, so the empty text covers both an error and a profile
        // with no favourites.
        view.findViewById(R.id.channelEmpty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void setProgressVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            view.findViewById(android.R.id.progress).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showEditDialog() {
        // Guards taps that come before a model has loaded.
        if (channelModel == null) {
            return;
        }
        Bundle args = new Bundle();
        // putSerializable requires IFavoriteChannelModel to be Serializable. The dialog receives
        // both the whole line-up and the favourites.
        args.putSerializable("FAVORITE_CHANNEL_MODEL", channelModel);
        IDialogManager.Impl.get().showDialog(0, getChildFragmentManager(), args, EditFavoriteChannelsDialog::newInstance);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move to the same position is ignored and does not raise orderChanged.
        if (adapter == null || fromPosition == toPosition) {
            return;
        }
        adapter.onItemMove(fromPosition, toPosition);
        orderChanged = true;
    }

    /**
     * A drag ended: the favourites are sent in their new order.
     */
    @Override
    public void onSelectedChanged() {
        // Nothing is sent when no move happened since the last send or load.
        if (adapter == null || !orderChanged) {
            return;
        }
        orderChanged = false;
        // getItems keeps only the items marked favourite, in the dragged order, and
        // VirtualProfileMenu maps each one to its id. The request is enqueued without a result
        // callback.
        IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                .updateFavoriteChannels(activeProfileHolder.getValue().getActiveProfileId(),
                        ConvertUtil.convertList(adapter.getItems(), new VirtualProfileMenu()))
                .enqueue();
    }
}
