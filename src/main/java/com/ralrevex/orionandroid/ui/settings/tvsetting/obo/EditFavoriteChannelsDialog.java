/*
 * Dialog for choosing the active virtual profile's favorite channels. onCreateDialog reads an
 * IFavoriteChannelModel from the "FAVORITE_CHANNEL_MODEL" argument, fills an
 * EditFavoriteChannelsAdapter with its channels, and wires the close, select/deselect-all and Save
 * buttons. Every selection change in the adapter reaches ChannelSelectionListener, which gates
 * Save on a minimum count and updates the header label. Save builds an ordered channel list,
 * enqueues an update for the active profile and dismisses.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrevex.horizon.ui.base.SizeLimitRecyclerView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IBackPressedDialog;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.util.ConvertUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.settings.tvsetting.PauseOnScrollListener;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class EditFavoriteChannelsDialog extends BaseDialogFragment implements IBackPressedDialog {

    private TextView notEnoughMessageView;

    private EditFavoriteChannelsAdapter adapter;

    private CharSequence selectAllText;
    private CharSequence deselectAllText;

    /**
     * The favorites held before editing, kept so that Save can put them first in their earlier
     * order.
     */
    private List<IFavoriteChannelModel.IFavoriteChannelItem> favoriteChannels;
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    public static EditFavoriteChannelsDialog newInstance(Bundle args) {
        EditFavoriteChannelsDialog dialog = new EditFavoriteChannelsDialog();
        // A null argument becomes an empty bundle, so getArguments is not null later.
        dialog.setArguments(args == null ? new Bundle() : args);
        return dialog;
    }

    @Override
    public boolean backPressedBtn(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of Back closes the dialog, so one press closes it once. The method
        // returns true for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            mDialogManager.closeDialog();
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_edit_favorite_channels_new;
    }

    @Override
    public int getStyleId() {
        return R.style.EditFavoriteChannelsDialog;
    }

    @Override
    public boolean isScrollable() {
        return HorizonConfig.getInstance().isLarge();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (mDialogWindow != null) {
            mDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        if (mDecorationView != null) {
            Bundle args = getArguments();
            Context context = getContext();
            View decorationView = getDecorationView();

            // Context, arguments and the decoration view are all required. Without any one of
            // them, the dialog is returned with no list, title or buttons set.
            if (decorationView != null && context != null && args != null) {
                Resources resources = context.getResources();
                deselectAllText = resources.getText(R.string.SAVED_CONTENT_DESELECT_ALL_BUTTON);
                selectAllText = resources.getText(R.string.SAVED_CONTENT_SELECT_ALL_BUTTON);

                IFavoriteChannelModel channelModel =
                        (IFavoriteChannelModel) args.getSerializable("FAVORITE_CHANNEL_MODEL");

                SizeLimitRecyclerView mChannelListContainer = decorationView.findViewById(R.id.size_limit_scrollable_view);

                mChannelListContainer.setHasBottomContainer();
                mChannelListContainer.setHasTopContainer();

                notEnoughMessageView = decorationView.findViewById(R.id.edit_favorite_channels_not_enough_message);

                // The listener is attached before setChannelModel, so the first updateItems
                // already sets the Save button state and the not-enough message.
                adapter = new EditFavoriteChannelsAdapter(context);
                adapter.setSelectionStateListener(new ChannelSelectionListener());
                mChannelListContainer.setAdapter(adapter);
                mChannelListContainer.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                mChannelListContainer.addOnScrollListener(new PauseOnScrollListener());

                setChannelModel(channelModel);

                setHeaderCloseButton(new CloseClickListener());
                setTitle(getString(R.string.VP_FAVOURITE_CHANNELS));
                // The label depends on the count after loading: with no favorites it reads select
                // all, otherwise deselect all.
                setHeaderActionButton(adapter.getSelectedItemsCount() == 0 ? selectAllText : deselectAllText, new SelectAllClickListener());
                setPositiveButton(getString(R.string.SAVE_STR), new SaveClickListener());
            }
        }

        return dialog;
    }

    /**
     * The adapter must already exist. favoriteChannels is stored before updateItems so it is in
     * place before the listener runs.
     */
    public void setChannelModel(com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel channelModel) {
        favoriteChannels = channelModel.getFavoriteChannels();
        adapter.updateItems(channelModel.getChannels());
    }

    final class SelectAllClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Any selection at all, even a partial one, makes this button clear everything, not
            // complete the selection.
            if (adapter.getSelectedItemsCount() == 0) {
                adapter.selectAll();
            } else {
                adapter.unSelectAll();
            }
        }
    }

    final class CloseClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            dismiss();
        }
    }

    final class SaveClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            List<IFavoriteChannelModel.IFavoriteChannelItem> sorted = new ArrayList<>(adapter.getItems());
            List<IFavoriteChannelModel.IFavoriteChannelItem> selected = new ArrayList<>();

            // Keep previously favorite channels in their order, then append newly selected ones
            for (IFavoriteChannelModel.IFavoriteChannelItem item : favoriteChannels) {
                if (sorted.contains(item)) {
                    selected.add(item);
                }
            }

            // Items equal to an earlier favorite are removed so they are not appended a second
            // time.
            sorted.removeAll(favoriteChannels);
            selected.addAll(sorted);

            // The subscription flag is set to true exactly when the list being saved is non-empty.
            ProfileSubscriptionUtils.setSubscriptionApplied(activeProfileHolder.getValue(), !selected.isEmpty());

            IViewModelFactory.IVirtualProfilesModelFactory.Impl.get()
                    .updateFavoriteChannels(activeProfileHolder.getValue().getActiveProfileId(),
                            ConvertUtil.convertList(selected, new VirtualProfileMenu()))
                    .enqueue();

            // The dialog closes right after enqueuing, without waiting for the update to finish.
            dismiss();
        }
    }

    final class ChannelSelectionListener implements EditFavoriteChannelsAdapter.SelectionStateListener {
        @Override
        public final void onSelectionChanged() {
            int size = adapter.getSelectedItemsCount();

            // A minimum of three: with 2 selected, Save is disabled and the message is shown; with
            // 3, Save is enabled and the message is hidden.
            if (size < 3) {
                disablePositiveButton();
                notEnoughMessageView.setVisibility(View.VISIBLE);
            } else {
                enablePositiveButton();
                notEnoughMessageView.setVisibility(View.GONE);
            }

            // Only zero versus non-zero decides the label, matching the rule
            // SelectAllClickListener uses.
            EditFavoriteChannelsDialog.this.setHeaderActionButtonText(size == 0 ? selectAllText : deselectAllText);
        }
    }
}
