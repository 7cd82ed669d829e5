/*
 * Shows the user's DVR recordings in a paged list or grid, with status filtering, sorting, a
 * playable-only filter, edit-mode selection, deletion and a storage usage indicator. Each load
 * runs through getCall, which builds a DvrRecordingExecutable from the current recordingState, the
 * panel's sort and loadedItemsCount; results arrive in onSuccess or onError, which store the
 * model, filter it and update the adapter and empty view. Deletions first remove items from the
 * local model and list, then run an LDVR edit or an NDVR delete depending on the "ldvr"
 * permission, and reload on failure. PagingScrollListener requests more data near the end of the
 * list, and its loading flag is cleared only when a result or error arrives. Profile, LDVR action
 * and capacity listeners are attached in onStart and detached in onStop.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.base.recyclerview.layoutmanager.GridAutoFitLayoutManager;
import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.savedActionPanel.ISavedSectionActionPanelListener;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox.EosBoxUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.localrecordings.ILdvrCapacityController;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionDetails;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionResult;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult;
import com.ralrevex.orionandroid.notifications.NotificationExtension;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.TrackingBundleMappingExtensionsKt;
import com.ralrevex.orionandroid.ui.RecordingActionPanel;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.myvideos.BaseSavedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.DvrRecordingAdapter;
import com.ralrevex.orionandroid.ui.myvideos.listener.FindSomethingClickListener;
import com.ralrevex.orionandroid.ui.myvideos.model.EmptyStateSavedSectionModel;
import com.ralrevex.orionandroid.ui.myvideos.recordings.DeleteRecordingDialogController;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.ui.settings.pin.IShowPinDialog;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrRecordingExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingSortOption;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.DvrRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingQuotaModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

/**
 * Acts as the adapter's click listener and as the action panel's filter listener, so item taps and
 * both kinds of filter change are handled here.
 */
public class DvrSectionFragment extends BaseSavedSectionFragment<IDvrRecordingModel, IDvrRecordingItem> implements IRecyclerViewClickListener<IDvrRecordingItem>, RecordingActionPanel.FilterChangeListener {
    static final String logTag = "DvrSectionFragment";
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final ActiveProfileListener profileListener = new ActiveProfileListener();
    private final ILdvrCapacityController.ICapacityUpdateListener capacityListener = new CapacityUpdateListener();
    /**
     * Computed once when the fragment is constructed: true when the user lacks the "ldvr"
     * permission, or when an LDVR-capable box is online. A user with the permission and no online
     * box gets false, which keeps the mode action disabled in hideEmptyView and skips swipe setup.
     */
    private final boolean ldvrAvailable = !IPermissionManager.Impl.get().hasPermissions("ldvr") || EosBoxUtils.isLdvrCapableBoxOnline();
    private final IOnNdvrSingleItemClickListener ndvrItemClickListener = IOnNdvrSingleItemClickListener.Impl.get();
    /**
     * The defaults here are replaced by the preselected values from the arguments in
     * initOnViewCreated, when they are present.
     */
    private RecordingSortOption sortOption = RecordingSortOption.BY_DEFAULT;
    /**
     * Set by a status or sort change and consumed by the next onSuccess, so only the first result
     * after a filter change scrolls back to the top.
     */
    private boolean scrollToTopOnLoad;
    private RecordingState recordingState = RecordingState.RECORDED;
    private RecordingActionPanel actionPanel;
    /**
     * Passed into each executable; onSuccess sets it from the model, while resetState and LDVR
     * action errors set it back to zero.
     */
    private int loadedItemsCount;
    private boolean adultUnlocked;
    private DvrRecordingAdapter adapter;
    private RecyclerView recyclerView;
    private DvrRecordingExecutable recordingExecutable;
    private DeleteRecordingDialogController deleteDialogController;
    private PagingScrollListener scrollListener;
    /**
     * Holds the last loaded model, or a locally rebuilt one after a deletion. It stays null until
     * the first success, and onError uses that null to choose between the empty view and a toast.
     */
    private IDvrRecordingModel recordingModel;
    private boolean showOnlyPlayable;

    /**
     * Keeps the panel's counters in step with the adapter; for example, 2 of 5 items selected
     * gives setItemSelectedCount(2) and updateSecondaryAction(2, 5).
     */
    final class SelectionListener implements ISelectionListener<IDvrRecordingItem> {
        @Override
        public void onSelectionChanged(Collection<IDvrRecordingItem> selected, Collection<IDvrRecordingItem> allAssets) {
            int size = selected.size();
            actionPanel.setItemSelectedCount(size);
            actionPanel.updateSecondaryAction(size, allAssets.size());
        }
    }

    /**
     * Gives each item an IEditMode bound to that item. Its type reads the panel on every call,
     * giving 1 while the panel is in edit mode and 0 otherwise.
     */
    final class EditModeFactory implements IEditModeFactory {

        @Override
        public IEditMode create(Object object) {
            final IDvrRecordingItem item = ((IDvrRecordingItem) object);
            return new IEditMode() {
                @Override
                public int getEditModeType() {
                    return actionPanel.isPanelInEditMode() ? 1 : 0;
                }

                @Override
                public void onItemSelected() {
                    // The position is looked up at call time rather than when the edit mode was
                    // created, so it follows the item after the list has been rebuilt; an item no
                    // longer in the assets yields -1.
                    adapter.select(adapter.getAssets().indexOf(item));
                }

                @Override
                public void onItemUnselected() {
                    adapter.unSelect(adapter.getAssets().indexOf(item));
                }

                @Override
                public void onItemRemoved() {
                    // Do nothing.
                }
            };
        }
    }

    final class ActionPanelListener implements ISavedSectionActionPanelListener {
        @Override
        public void onMainActionClick() {
            // The main action only deletes, and only in edit mode; in default mode a click does
            // nothing.
            if (actionPanel.isPanelInEditMode()) {
                IProcedure<DvrDeleteSelection> callback = new IProcedure<DvrDeleteSelection>() {
                    @Override
                    public void apply(DvrDeleteSelection deleteSelection) {
                        // Copies the selection into a new set at the moment of confirmation. That
                        // set is what deleteRecordings removes and what DeleteUpdate keeps for a
                        // retry.
                        Collection<IDvrRecordingItem> selectedItems = new HashSet<>(adapter.getSelectedItems());
                        deleteRecordings("Edit mode", deleteSelection, selectedItems);
                    }
                };
                deleteDialogController.showConfirmDialog(
                        actionPanel.getMainActionButton(),
                        adapter.getSelectedItems(),
                        callback,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Nothing to do on dialog cancel.
                            }
                        }
                );
            }
        }

        @Override
        public void onModeClick() {
            // The adapter's edit mode mirrors the panel's state after the toggle, and any
            // selection is dropped whenever the mode changes.
            adapter.setEditModeType(actionPanel.isPanelInEditMode()
                    ? 1
                    : 0
            );
            adapter.resetSelection();
        }

        @Override
        public void onSecondaryActionClick() {
            if (actionPanel.isPanelInEditMode()) {
                // Acts as a select-all toggle: when every item is selected it clears the
                // selection, otherwise it selects everything.
                if (adapter.isAllItemsSelected()) {
                    adapter.unSelectAll();
                } else {
                    adapter.selectAll();
                }
            }
        }
    }

    /**
     * A profile change and a deletion of the active profile are handled alike: show progress,
     * clear paging and edit state, then reload the list for the new profile.
     */
    final class ActiveProfileListener extends EmptyActiveProfileUpdatedListener {
        @Override
        public void onProfileChanged(IVirtualProfilesModel updatedModel) {
            showProgressView();
            resetState();
            forceRefresh();
        }

        @Override
        public void onActiveProfileDeleted(IVirtualProfilesModel deletedProfile) {
            showProgressView();
            resetState();
            forceRefresh();
        }
    }

    /**
     * Requests the next page once the last visible position comes within the threshold of the item
     * count: 11 on large layouts, 5 otherwise. For example, with 20 items and position 15 visible,
     * 15 + 5 >= 20 triggers a load.
     */
    final class PagingScrollListener extends RecyclerView.OnScrollListener {
        private final LinearLayoutManager layoutManager;
        private final int threshold;
        boolean loading;

        PagingScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            threshold = HorizonConfig.getInstance().isLarge() ? 11 : 5;
        }

        @Override
        public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The loading flag stays true until onSuccess or onError clears it, so further scroll
            // events during a load do not start another refresh. Nothing is requested before the
            // first model arrives, or once the model reports the end of the data.
            if (!loading && recordingModel != null && !recordingModel.isDataEndReached()
                    && layoutManager.findLastVisibleItemPosition() + threshold >= recyclerView.getAdapter().getItemCount()) {
                loading = true;
                forceRefresh();
            }
        }
    }

    /**
     * Result handler for LDVR edits, where only failure needs action. The reset and reload are
     * posted to the UI thread, and skipped when the activity is no longer alive.
     */
    final class EditUpdate implements IUpdate {

        @Override
        public void onResult(Object result) {
            // The result is not used here.
        }

        @Override
        public void onError(Throwable throwable) {
            Activity activity = getActivity();
            if (ContextKt.isContextAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetState();
                        forceRefresh();
                    }
                });
            }
        }
    }

    /**
     * Result handler for NDVR deletions. It keeps the original source, selection and items so the
     * error dialog can retry exactly the same deletion.
     */
    final class DeleteUpdate implements IUpdate {
        private final String source;
        private final DvrDeleteSelection selection;
        private final Collection<IDvrRecordingItem> items;

        DeleteUpdate(String source,
                     DvrDeleteSelection selection,
                     Collection<IDvrRecordingItem> items) {
            this.source = source;
            this.selection = selection;
            this.items = items;
        }

        @Override
        public void onResult(Object result) {
            // After a successful delete, it fetches the quota model to refresh the storage
            // percentage. A null quota or a failed fetch leaves the panel's value unchanged.
            execute(IViewModelFactory.Impl.get().getNdvrRecordingViewModelFactory().getNdvrRecordingQuotaModel(), new IUpdate() {
                @Override
                public void onResult(Object result) {
                    INdvrRecordingQuotaModel quotaModel = (INdvrRecordingQuotaModel) result;
                    if (quotaModel != null) {
                        updateStorageUsage(quotaModel);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Quota update failures are ignored.
                }
            });
        }

        @Override
        public void onError(Throwable throwable) {
            // The items were already removed locally, so a reset and reload bring the list back to
            // the server's state before the error dialog offers a retry through deleteRecordings.
            resetState();
            forceRefresh();
            deleteDialogController.showErrorDialog(
                    getContext(),
                    throwable,
                    new IProcedure() {
                        @Override
                        public void apply(Object o) {
                            deleteRecordings(source, selection, items);
                        }
                    }
            );
        }
    }

    /**
     * Pushes LDVR capacity changes straight into the panel's storage indicator; it is registered
     * only for users with the "ldvr" permission.
     */
    final class CapacityUpdateListener implements ILdvrCapacityController.ICapacityUpdateListener {
        @Override
        public void onCapacityUpdate(int percentage) {
            actionPanel.setAmountUsedStorage(percentage);
        }
    }

    final class ActionStateListener implements ILdvrActionManager.ILdvrActionStateListener {
        @Override
        public void onPendingStateChanged(@NotNull String actionRequestId, boolean isPending) {
            // Pending state is not shown in the list.
        }

        /**
         * Only online action results carry action details. Those recordings are removed from the
         * LDVR cache through an enqueued call, and other result types are ignored.
         */
        @Override
        public void onSuccess(@NotNull LdvrActionResult actionResult) {
            if (actionResult instanceof LdvrOnlineActionResult) {
                LdvrOnlineActionResult onlineResult = (LdvrOnlineActionResult) actionResult;
                List<LdvrActionDetails> details = onlineResult.getActionRequest().getActionDetails();
                IViewModelFactory.Impl.get().getLdvrRecordingViewModelFactory().removeLdvrRecordingsFromCache(details).enqueue();
            }
        }

        @Override
        public void onError(@NotNull LdvrActionError error) {
            // Clear the loaded elements count to reload all the recordings.
            loadedItemsCount = 0;
            forceRefresh();
        }
    }

    private final ILdvrActionManager.ILdvrActionStateListener actionStateListener = new ActionStateListener();

    private void updateStorageUsage(@NonNull INdvrRecordingQuotaModel quotaModel) {
        actionPanel.setAmountUsedStorage(quotaModel.getUsedStoragePercent());
    }

    /**
     * Order matters. Tracking happens only for NDVR users. The local model is updated first so the
     * list shows the removal at once, then the panel and adapter leave edit mode, the visible list
     * is rebuilt with the playable-only filter, the empty view is toggled, and only then is the
     * server request sent.
     */
    private void deleteRecordings(String source, DvrDeleteSelection deleteSelection, Collection<IDvrRecordingItem> selectedItems) {
        if (!IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            trackRecordingDeletion(source, selectedItems);
        }
        removeRecordingsFromModel(selectedItems);
        actionPanel.switchToDefaultMode();
        adapter.setEditModeType(0);
        List<IDvrRecordingItem> items = new ArrayList<>();
        for (IDvrRecordingItem item : getRecordingItems()) {
            // Applies the same playable-only rule as onSuccess, leaving out box-only items while
            // the filter is on.
            if (!showOnlyPlayable || !item.isBoxOnly()) {
                items.add(item);
            }
        }
        adapter.updateAssets(items);
        adapter.resetSelection();
        if (items.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        executeDelete(source, deleteSelection, selectedItems);
    }

    /**
     * Sends one delete event per recording, all with the same source and the "Done" label.
     */
    private static void trackRecordingDeletion(String source, Collection<IDvrRecordingItem> selectedItems) {
        ILgiTracker tracker = ILgiTracker.Impl.get();
        for (IDvrRecordingItem item : selectedItems) {
            tracker.trackRecordingDelete(TrackingBundleMappingExtensionsKt.toTrackingBundle(item), source, "Done");
        }
    }

    /**
     * Rebuilds the model without the given items and keeps the other fields. The loaded count
     * drops by the number of items given; for example, 30 loaded minus 3 deleted gives 27.
     * recordingModel must be non-null here, which holds once there are loaded items to select.
     */
    private void removeRecordingsFromModel(Collection<IDvrRecordingItem> selectedItems) {
        List<IDvrRecordingItem> items = getRecordingItems();
        List<IDvrRecordingItem> updatedItems = new ArrayList<>();
        for (IDvrRecordingItem item : items) {
            if (!selectedItems.contains(item)) {
                updatedItems.add(item);
            }
        }
        recordingModel = DvrRecordingModel.builder()
                .setDataEndReached(recordingModel.isDataEndReached())
                .setLoadedItemsCount(recordingModel.getLoadedItemsCount() - selectedItems.size())
                .setQuotaModel(recordingModel.getQuotaModel())
                .setImagesModelList(recordingModel.getImagesModelList())
                .setRecordingItems(updatedItems)
                .build();
    }

    /**
     * Opens the adult section with the recorded status and the default sort.
     */
    public static Fragment adultInstance() {
        return adultInstance(RecordingState.RECORDED, RecordingSortOption.BY_DEFAULT);
    }

    /**
     * The argument keys written here are the ones initOnViewCreated reads; the adult flag is
     * always true for this factory.
     */
    public static Fragment adultInstance(RecordingState preselectedStatus, RecordingSortOption preselectedSort) {
        DvrSectionFragment fragment = new DvrSectionFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_adult_section_unlocked", true);
        arguments.putSerializable("preselected_status_filter_state", preselectedStatus);
        arguments.putSerializable("preselected_sort_filter_state", preselectedSort);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Reads the sort from the panel rather than the sortOption field, so it needs actionPanel to
     * be assigned, which happens in initOnViewCreated.
     */
    private DvrRecordingExecutable createExecutable() {
        return new DvrRecordingExecutable(
                recordingState,
                actionPanel.getCurrentSelectedRecordingSort(),
                loadedItemsCount,
                IPermissionManager.Impl.get(),
                adultUnlocked);
    }

    /**
     * Users with the "ldvr" permission get an LDVR edit, where only errors are acted on; everyone
     * else gets an NDVR delete with quota refresh and a retry dialog.
     */
    private void executeDelete(String source, DvrDeleteSelection selection, Collection<IDvrRecordingItem> items) {
        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            execute(
                    IViewModelFactory.Impl.get().getLdvrRecordingViewModelFactory()
                            .editLdvrRecordings(items, selection),
                    new EditUpdate());
        } else {
            execute(
                    IViewModelFactory.Impl.get().getNdvrRecordingViewModelFactory()
                            .deleteNdvrRecordings(items, selection),
                    new DeleteUpdate(source, selection, items)
            );
        }
    }

    private void disableModeAction() {
        if (actionPanel != null) {
            actionPanel.disableModeAction();
        }
    }

    /**
     * Zeroes the paging count and leaves edit mode. The null checks let profile, filter and error
     * callbacks call it even when the panel or adapter is not assigned.
     */
    private void resetState() {
        loadedItemsCount = 0;
        if (actionPanel != null) {
            actionPanel.disableModeAction();
        }
        if (adapter != null) {
            adapter.setEditModeType(0);
            adapter.resetSelection();
        }
    }

    /**
     * Returns a copy, so callers can filter or iterate it while recordingModel is replaced. Before
     * the first load the result is an empty list.
     */
    private List<IDvrRecordingItem> getRecordingItems() {
        return recordingModel != null ? new ArrayList<>(recordingModel.getRecordingItems()) : Collections.<IDvrRecordingItem>emptyList();
    }

    /**
     * A null bundle is replaced by an empty one, so getArguments is non-null in initOnViewCreated
     * for instances made here.
     */
    public static DvrSectionFragment newInstance(Bundle args) {
        DvrSectionFragment fragment = new DvrSectionFragment();
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    /**
     * On large layouts it uses an auto-fitting grid whose cell size is the item margin plus the
     * item width, capped at 6 columns; otherwise it uses a plain vertical list.
     */
    @Override
    public LinearLayoutManager createLayoutManager() {
        if (HorizonConfig.getInstance().isLarge()) {
            Resources resources = getResources();
            int gridCellSize = (int) (resources.getDimension(R.dimen.recording_grid_item_margin)
                    + resources.getDimension(R.dimen.recording_grid_item_width));
            final int maxSpan = 6;
            return new GridAutoFitLayoutManager(getContext(), gridCellSize, maxSpan);
        } else {
            return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, /*reverseLayout*/false);
        }
    }

    /**
     * A swipe deletes a single recording straight away, with no confirmation dialog, using
     * DELETE_ALL and the "Short swipe" tracking source.
     */
    @Override
    public void dismissItem(int position) {
        IDvrRecordingItem recording = adapter.getAssets().get(position);
        Collection<IDvrRecordingItem> recordings = new ArrayList<>(1);
        recordings.add(recording);
        deleteRecordings("Short swipe", DvrDeleteSelection.DELETE_ALL, recordings);
    }

    /**
     * Builds a new adapter only when none exists; otherwise it returns the current one.
     */
    protected DvrRecordingAdapter getAdapter() {
        return adapter == null
                ? new DvrRecordingAdapter(
                new EditModeFactory(),
                this,
                new SelectionListener(),
                adultUnlocked,
                ldvrAvailable)
                : adapter;
    }

    /**
     * Builds a fresh executable on each call, so every load picks up the current status, sort and
     * loadedItemsCount.
     */
    @Override
    public ICall<IDvrRecordingModel> getCall(Context context) {
        recordingExecutable = createExecutable();
        return ICallBuilder.Impl
                .newInstance(recordingExecutable)
                .build();
    }

    @Override
    public int getContentViewId() {
        return R.id.recycler_view;
    }

    @Override
    public EmptyStateSavedSectionModel getEmptyViewModel() {
        EmptyStateSavedSectionModel.Builder builder = EmptyStateSavedSectionModel
                .newBuilder()
                .setButton(new FindSomethingClickListener(),
                        getString(R.string.FIND_RECORDINGS))
                .showImage();

        // Only the RECORDED state gets the "no recordings" texts; every other state shows the
        // planned-recordings texts.
        if (recordingState == RecordingState.RECORDED) {
            builder.setHeader(getString(R.string.NO_RECORDINGS))
                    .setBody(getString(R.string.NO_RECORDINGS_MESSAGE));
        } else {
            builder.setHeader(getString(R.string.NO_PLANNED_RECORDINGS))
                    .setBody(getString(R.string.NO_PLANNED_RECORDINGS_MESSAGE));
        }
        return builder.build();
    }

    @NotNull
    @Override
    public List<IDvrRecordingItem> getItems() {
        return adapter.getAssets();
    }

    @Override
    public String getSectionName() {
        return getString(R.string.MY_VIDEOS_SUBVIEW_RECORDINGS);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_cloud_recording;
    }

    /**
     * Sorting is always enabled again, but the edit-mode action only when LDVR is available.
     */
    @Override
    public void hideEmptyView() {
        super.hideEmptyView();

        if (actionPanel != null) {
            if (ldvrAvailable) {
                actionPanel.enableModeAction();
            }
            actionPanel.enableSorting();
        }

    }

    @Override
    public void initOnViewCreated(View view, @Nullable Bundle bundle) {
        Bundle arguments = getArguments();

        // Missing argument values keep the field defaults; the adult flag defaults to false.
        if (arguments != null) {
            RecordingState preselectedStatus = (RecordingState) arguments.getSerializable("preselected_status_filter_state");
            RecordingSortOption preselectedSort = (RecordingSortOption) arguments.getSerializable("preselected_sort_filter_state");
            adultUnlocked = arguments.getBoolean("is_adult_section_unlocked", false);

            recordingState = preselectedStatus != null ? preselectedStatus : recordingState;
            sortOption = preselectedSort != null ? preselectedSort : sortOption;
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener shares the layout manager so it can read the last visible position.
        scrollListener = new PagingScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        actionPanel = (RecordingActionPanel) view.findViewById(R.id.recordings_action_panel);
        actionPanel.setDisplayMoreOptionsButton(IPermissionManager.Impl.get().hasPermissions("ldvr") && FeatureSwitcher.isShowPlayableOnlyFilterAvailable());
        // Shows the preselected status and sort in the panel, so later loads read the sort from
        // it.
        actionPanel.processSelectFilterItem(recordingState, sortOption);
        actionPanel.setVisibility(View.VISIBLE);
        // The mode action starts disabled; hideEmptyView enables it once there are items to show.
        actionPanel.disableModeAction();
        actionPanel.setDisplayFilterAndSort(true);
        actionPanel.setStatusFilterChangeListener(this);
        actionPanel.setActionPanelListener(new ActionPanelListener());

        INotificationManager notificationManager = NotificationExtension.notificationManager(getActivity());
        deleteDialogController = new DeleteRecordingDialogController(IDialogManager.Impl.get(), notificationManager);

        // Created after the panel is set up, because createExecutable reads the panel's current
        // sort.
        recordingExecutable = createExecutable();
        showOnlyPlayable = PreferenceUtils.isShowOnlyPlayableApplied();
        // Swipe deletion is only set up on non-large layouts while LDVR is available.
        if (!HorizonConfig.getInstance().isLarge() && ldvrAvailable) {
            initializeSwipes(recyclerView);
        }
    }

    /**
     * Clears the loading flag so paging can try again. With nothing loaded yet it shows the empty
     * view; otherwise it keeps the current list and shows a toast.
     */
    @Override
    public void onError(View view, IUpdate<IDvrRecordingModel> update, Throwable e) {
        scrollListener.loading = false;
        hideProgressView();
        if (recordingModel == null) {
            showEmptyView();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                DvrSectionFragmentNotificationsKt.showDvrErrorToast(activity);
            }
        }
    }

    /**
     * resetState runs before the executable is updated, so the new filter starts from a loaded
     * count of 0 and the next result scrolls to the top.
     */
    @Override
    public void onFilterChanged(RecordingState newRecordingState, RecordingSortOption sortOption) {
        recordingState = newRecordingState;
        this.sortOption = sortOption;
        scrollToTopOnLoad = true;

        hideEmptyView();
        disableModeAction();
        showProgressView();
        resetState();

        recordingExecutable.onFilterChanged(newRecordingState, sortOption, loadedItemsCount);
        forceRefresh();
    }

    /**
     * Stores the choice in preferences. When a model is already loaded it is filtered again
     * through onSuccess with no new request; otherwise a refresh is triggered.
     */
    @Override
    public void onFilterChanged(boolean onlyPlayable) {
        showOnlyPlayable = onlyPlayable;
        PreferenceUtils.setShowOnlyPlayableApplied(onlyPlayable);
        if (recordingModel != null) {
            onSuccess(getView(), recordingModel);
        } else {
            forceRefresh();
        }
    }

    /**
     * Three cases: a PIN-locked adult item asks for the PIN, a non-"single" type opens the grouped
     * view, and anything else goes to the single-item click listener with its recording id.
     */
    @Override
    public void onItemClick(View view, int position, IDvrRecordingItem model) {
        FragmentActivity activity = getActivity();
        if (model.isAdult() && model.isPinLocked()) {
            if (activity instanceof IShowPinDialog) {
                ParentalPinVerificationFragment.IPinVerificationListener onPinVerified = new ParentalPinVerificationFragment.IPinVerificationListener() {
                    @Override
                    public void onPinAction(PinVerificationModel pinVerificationModel) {
                        // Only a PIN action of 1 opens the adult section, carrying over the
                        // current status and sort; other actions do nothing.
                        if (pinVerificationModel.getPinAction() == 1) {
                            FragmentActivity currentActivity = getActivity();
                            if (currentActivity instanceof BaseMenuActivity) {
                                ((BaseMenuActivity) currentActivity).showAdultNdvrSectionFragment(recordingState, sortOption);
                            }
                        }
                    }
                };

                ((IShowPinDialog) activity).showAdultPinDialog(onPinVerified);
            }
        } else if (!"single".equals(model.getType())) {
            RecordingState state = recordingState;
            activity = getActivity();
            if (activity instanceof BaseMenuActivity) {
                ((BaseMenuActivity) activity).showGroupedNdvrRecordingFragment(model, state);
            }
        } else {
            ndvrItemClickListener.onSingleNdvrItemClicked(getActivity(), model.getRecordingId());
        }
    }

    @Override
    public void onStart() {
        // resetState runs first, so each start begins from a zero loaded count and with no edit
        // mode or selection.
        resetState();

        activeProfileHolder.getValue().subscribe(profileListener);
        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            ILdvrActionManager.Impl.get().addListener(actionStateListener);
            ILdvrCapacityController.Impl.get().addCapacityUpdateSubscription(capacityListener);
            // Seeds the storage indicator with the current capacity, because the subscription
            // above only reports later changes.
            actionPanel.setAmountUsedStorage(ILdvrCapacityController.Impl.get().getCapacity());
        }
        super.onStart();
    }

    /**
     * Detaches the same listeners that onStart attached, under the same permission check, so each
     * registration is paired with a removal.
     */
    @Override
    public void onStop() {
        super.onStop();

        activeProfileHolder.getValue().unsubscribe(profileListener);
        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            ILdvrActionManager.Impl.get().removeListener(actionStateListener);
            ILdvrCapacityController.Impl.get().removeCapacityUpdateSubscription(capacityListener);
        }
    }

    /**
     * Stores the model and its loaded count, clears the paging flag, and shows either every item
     * or only the non-box-only ones. For example, 10 items with 3 box-only show 7 when
     * showOnlyPlayable is on. The empty view is toggled on the filtered list, so a model made up
     * only of box-only items shows as empty.
     */
    @Override
    protected void onSuccess(View view, IDvrRecordingModel model) {
        loadedItemsCount = model.getLoadedItemsCount();
        recordingModel = model;
        scrollListener.loading = false;
        hideProgressView();

        List<IDvrRecordingItem> allItems = getRecordingItems();
        List<IDvrRecordingItem> orionItems = new ArrayList<>();

        if (showOnlyPlayable) {
            for (IDvrRecordingItem item : allItems) {
                if (!item.isBoxOnly()) {
                    orionItems.add(item);
                }
            }
        } else {
            orionItems.addAll(allItems);
        }

        adapter.updateAssets(orionItems);

        // The flag is cleared after each result, so later page loads keep the current scroll
        // position.
        if (scrollToTopOnLoad) {
            recyclerView.scrollToPosition(0);
        }

        scrollToTopOnLoad = false;

        if (orionItems.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

        // The storage indicator is only updated when the model carries a quota.
        if (recordingModel != null && recordingModel.getQuotaModel() != null) {
            updateStorageUsage(recordingModel.getQuotaModel());
        }
    }

    /**
     * The mode action and sorting are disabled before the base class shows the empty state;
     * hideEmptyView enables them again.
     */
    @Override
    public void showEmptyView() {
        disableModeAction();
        if (actionPanel != null) {
            actionPanel.disableSorting();
        }

        super.showEmptyView();
    }
}
