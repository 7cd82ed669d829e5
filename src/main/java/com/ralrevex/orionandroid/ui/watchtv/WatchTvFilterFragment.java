/*
 * Holds the filter state that the channel list reads on each load: the typed channel name, applied
 * after typing pauses, the sort order, and two indicator flags for the streamable and favourite
 * switches. The content fragment is found with findFirstResponderFor. Sorting forces it to
 * refresh, a new channel name goes to any IChannelFilterListener, and hasFavoriteChannels asks it
 * whether favourites exist. Each click on the more-options button builds a new popup from the
 * stored preferences. The popup's choices go to the editors that the content fragment installs,
 * and those editors persist them.
 */
package com.ralrevex.orionandroid.ui.watchtv;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.epg.OnChannelsPersonaliseClickListener;
import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.horizon.ui.search.HznSearchView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.ui.base.popup.HznPopupOnStreamItemsClickListener;
import com.ralrevex.orionandroid.ui.base.popup.HznPopupStreamView;
import com.ralrevex.orionandroid.ui.epg.base.BaseEpgFragment;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;
import com.ralrevex.ui.base.popup.HznPopupMenu;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Filter bar of the channel lists: a channel name search and the more-options popup (streamable
 * channels only, favourite channels only, personalise). The choices go to the editors that the
 * content fragment hands in, and the channel name to the content found as responder. The TV guide
 * extends it with a date picker and the list/grid toggle.
 */
public class WatchTvFilterFragment extends OmniturePageFragment {

    /**
     * The popup from the latest click. Each click replaces it, and onDrawerOpened and personalise
     * dismiss it.
     */
    protected HznPopupMenu mPopupMenu;
    private View moreOptionsButton;
    /**
     * Null until the content fragment installs it. Until then, popup changes to this switch have
     * no effect.
     */
    private BaseEpgFragment.IStreamableEditor streamableEditor;
    private BaseEpgFragment.ISubscriptionEditor subscriptionEditor;
    /**
     * Starts empty, not null, so getCall has a string before anything is typed.
     */
    private String channelFilterTitle = "";
    /**
     * Null until updateSorting is first called, and getCall passes it on as it is.
     */
    private String sorting;
    /**
     * Read from the stored preference in onViewCreated, then flipped only by swapStreamableState.
     * The preference itself is not written here.
     */
    private boolean streamableIndicator;
    private boolean subscriptionIndicator;
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    /**
     * Bound to the main looper, so the delayed title update and the listener call run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Told when the channel name typed into the filter changes.
     */
    public interface IChannelFilterListener {
        void onChannelFilterChanged(String title);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_watch_tv_filter;
    }

    public void setStreamableEditor(BaseEpgFragment.IStreamableEditor streamableEditor) {
        this.streamableEditor = streamableEditor;
    }

    public void setSubscriptionEditor(BaseEpgFragment.ISubscriptionEditor subscriptionEditor) {
        this.subscriptionEditor = subscriptionEditor;
    }

    public String getChannelFilterTitle() {
        return channelFilterTitle;
    }

    public String getSorting() {
        return sorting;
    }

    /**
     * The channel order of the list; the content reloads in it.
     */
    public void updateSorting(String sorting) {
        this.sorting = sorting;
        BaseWatchTvModelFragment<?> content = findFirstResponderFor(BaseWatchTvModelFragment.class);
        // With no content fragment found, the order is still stored, and the next getCall picks it
        // up.
        if (content != null) {
            content.forceRefresh();
        }
    }

    /** Flips the streamable indicator (the more-options button is activated while a filter is on). */
    public void swapStreamableState() {
        streamableIndicator = !streamableIndicator;
        updateIndicator();
    }

    /** Flips the favourite channels indicator. */
    public void swapSubscriptionState() {
        subscriptionIndicator = !subscriptionIndicator;
        updateIndicator();
    }

    private void updateIndicator() {
        if (moreOptionsButton != null) {
            // For example, streamable off and favourites on still activates the button. It is
            // deactivated only when both flags are off.
            moreOptionsButton.setActivated(streamableIndicator || subscriptionIndicator);
        }
    }

    public View getMoreOptionsButton() {
        return moreOptionsButton;
    }

    public boolean hasFavoriteChannels() {
        BaseWatchTvModelFragment<?> content = findFirstResponderFor(BaseWatchTvModelFragment.class);
        return content != null && content.hasFavoriteChannels();
    }

    public boolean isVirtualProfilesAvailable() {
        HorizonConfig config = HorizonConfig.getInstance();
        // Logged in, virtual profiles available, and not in limited mode. All three must hold.
        return config.isLoggedIn() && config.isVirtualProfilesAvailable() && !config.isVPLimitedMode();
    }

    public boolean isSharedProfileSelected() {
        IActiveVirtualProfileHolder holder = activeProfileHolder.getValue();
        // A missing active profile counts as not shared.
        return holder.getActiveProfileModel() != null && holder.getActiveProfileModel().isSharedProfile();
    }

    /** Closes the popup before the drawer covers it. */
    public void onDrawerOpened() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    @Override
    protected void onViewCreated(View contentView) {
        if (contentView == null) {
            return;
        }
        HznSearchView searchView = contentView.findViewById(R.id.tv_guide_search_view);
        searchView.setOnTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                // Debounced: the title is sent 500 ms after the last edit.
                handler.removeCallbacksAndMessages(null);
                // All pending callbacks are cleared first, so only the last edit's runnable
                // survives. For example, three letters typed within 500 ms lead to a single call
                // carrying all three.
                handler.postDelayed(() -> {
                    // The text is read when the runnable runs, so it is the full text at the end
                    // of the pause.
                    channelFilterTitle = editable == null ? "" : editable.toString();
                    // The listener is looked up at run time. When none is found, the title is
                    // still kept for the next getCall.
                    IChannelFilterListener listener = findFirstResponderFor(IChannelFilterListener.class);
                    if (listener != null) {
                        listener.onChannelFilterChanged(channelFilterTitle);
                    }
                }, 500);
            }
        });
        moreOptionsButton = contentView.findViewById(R.id.more_options_button);
        moreOptionsButton.setVisibility(View.VISIBLE);
        // The indicators start from the stored preferences, so the button's activated state is
        // right again after the view is recreated.
        streamableIndicator = PreferenceUtils.isStreamableApplied();
        subscriptionIndicator = ProfileSubscriptionUtils.isSubscriptionApplied(activeProfileHolder.getValue());
        updateIndicator();
        moreOptionsButton.setOnClickListener(anchor -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            HznPopupStreamView popupView = new HznPopupStreamView(activity);
            popupView.setStreamingState(PreferenceUtils.isStreamableApplied());
            popupView.setSubscriptionApplied(ProfileSubscriptionUtils.isSubscriptionApplied(activeProfileHolder.getValue()));
            // The options offered depend on being logged in, on virtual profiles being available,
            // on a non-shared profile, and on the content having favourites.
            popupView.initPopupActions(1, HorizonConfig.getInstance().isLoggedIn(), isVirtualProfilesAvailable(),
                    !isSharedProfileSelected(), hasFavoriteChannels());
            mPopupMenu = new HznPopupMenu(activity, popupView);
            mPopupMenu.showAtLocationWithGravity(anchor, Gravity.NO_GRAVITY);
            popupView.setOnStreamItemsClickListener(new HznPopupStreamFilterClickListener());
        });
    }

    /**
     * Hands the popup's choices to the editors of the content; personalise closes the popup and
     * opens the channel personalisation of the activity.
     */
    public class HznPopupStreamFilterClickListener implements HznPopupOnStreamItemsClickListener {

        @Override
        public void onStreamableCheckedChange(CompoundButton button, boolean isChecked) {
            // Passes the choice on unchanged. Persisting it and refiltering are left to the
            // editor.
            if (streamableEditor != null) {
                streamableEditor.setStreamableApplied(isChecked);
            }
        }

        @Override
        public void onMySubscriptionCheckedChange(boolean isChecked) {
            if (subscriptionEditor != null) {
                subscriptionEditor.setSubscriptionApplied(isChecked);
            }
        }

        @Override
        public void onPersonaliseClick(View anchor) {
            if (mPopupMenu != null) {
                mPopupMenu.dismiss();
            }
            // When the activity does not implement OnChannelsPersonaliseClickListener, this click
            // only closes the popup.
            if (getActivity() instanceof OnChannelsPersonaliseClickListener) {
                ((OnChannelsPersonaliseClickListener) getActivity()).onPersonaliseClick();
            }
        }
    }
}
