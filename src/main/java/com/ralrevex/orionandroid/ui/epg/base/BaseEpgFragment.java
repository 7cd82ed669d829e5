/*
 * Base TV guide fragment that keeps the selected date, the channel filter text and the streamable
 * and subscription toggles, and shows an empty state when there is nothing to list. A date chosen
 * in the picker goes out as a local ACTION_DATE_CHANGED broadcast, which every registered instance
 * receives and passes through dateSelected into its arguments, the picker and selectedDate. Typing
 * in the search view is debounced into the arguments, so a recreated view can restore the filter.
 * The popup toggles write through the two editor interfaces, which persist each flag. A profile
 * listener, active between onStart and onStop, resets the subscription flag and calls the
 * subclass's forceRefresh.
 */
package com.ralrevex.orionandroid.ui.epg.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.base.PickerButton;
import com.ralrevex.horizon.ui.epg.OnChannelsPersonaliseClickListener;
import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.horizon.ui.search.HznSearchView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.legacy.popup.IDrawerSimpleStateListener;
import com.ralrevex.orionandroid.ui.base.popup.HznPopupOnStreamItemsClickListener;
import com.ralrevex.orionandroid.ui.base.popup.HznPopupStreamView;
import com.ralrevex.orionandroid.ui.epg.EpgFragmentCallback;
import com.ralrevex.orionandroid.ui.epg.IFilteredDataHolder;
import com.ralrevex.orionandroid.ui.epg.TvGuideDateFilter;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;
import com.ralrevex.ui.base.popup.HznPopupMenu;

import java.util.Date;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public abstract class BaseEpgFragment extends OmniturePageFragment implements IDrawerSimpleStateListener,
                                                                              EpgFragmentCallback,
                                                                              TvGuideDateFilter.IPickerFilterChanged {
    public static final String ACTION_LOGIN_LOGOUT        = "action_login_logout";
    /**
     * Arguments key for the channel filter text; channelFilterChanged writes it and
     * initChannelFilter reads it back to refill the search field.
     */
    public static final String EXTRA_CHANNEL_FILTER_TITLE = "extra_channel_filter_title";
    public static final String EXTRA_CHANNEL_SELECTED_POSITION = "extra_channel_selected_position";
    /**
     * Used both as an arguments key and as the broadcast extra; the value is a time in
     * milliseconds.
     */
    public static final String EXTRA_NEW_DATE = "extra_new_date";
    /**
     * Every instance registers for this action in onCreate, so a date picked in one guide fragment
     * reaches all of them.
     */
    public static final String ACTION_DATE_CHANGED = "action_date_changed";

    /**
     * Debounces filter typing: each text change clears pending callbacks, so only the last text
     * within 500 ms reaches channelFilterChanged.
     */
    private final Handler                          handler             = new Handler();
    /**
     * Created only when the layout holds a date picker; stays null otherwise, so callers check it.
     */
    TvGuideDateFilter dateFilter;

    private PickerButton datePicker;
    private HznSearchView searchView;
    private       View                                moreOptionsButton;
    /**
     * In-memory copies of the persisted flags, loaded in onViewCreated, updated by the editors and
     * handleVPMoreOptionsButton, and fed into the popup.
     */
    public boolean mStreamableApplied;
    public boolean mSubscriptionApplied;
    private       HznPopupStreamView                  streamPopupView;
    private       HznPopupMenu                        popupMenu;
    /**
     * Boxed and null until onViewCreated; getCurrentDate unboxes it, so it needs onViewCreated to
     * have run first.
     */
    Long                                         selectedDate;

    /**
     * Resolved through Koin on the first getValue call, then reused.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    /**
     * Null until a subclass calls createSubscriptionEditor; the popup's subscription checkbox
     * calls it with no null check.
     */
    protected ISubscriptionEditor mSubscriptionEditor;

    /**
     * Null until a subclass calls createRestartingStreamableEditor; the popup's streamable
     * checkbox calls it directly.
     */
    protected IStreamableEditor localStreamableEditor;

    private OnChannelsPersonaliseClickListener personaliseClickListener;


    private View toggleContainer;
    private View toggleTvGuide;


    /**
     * One listener instance, so the object unsubscribed in onStop is the same one subscribed in
     * onStart.
     */
    private final IActiveVirtualProfileHolder.IActiveProfileUpdated profileListener = new ActiveProfileListener();
    /**
     * Computed once in onViewCreated: logged in, virtual profiles available, and not in limited
     * mode.
     */
    private       boolean               virtualProfilesAvailable;

    private boolean sharedProfileSelected;
    private boolean hasFavoriteChannels;
    private boolean isLarge;

    public interface IStreamableEditor {
        void setStreamableApplied(boolean streamableApplied);
    }

    public interface ISubscriptionEditor {
        void setSubscriptionApplied(boolean subscriptionApplied);
    }

    /**
     * A broadcast without the date extra yields 0. Registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DATE_CHANGED.equals(intent.getAction())) {
                long newDate = intent.getLongExtra(EXTRA_NEW_DATE, 0);
                dateSelected(newDate);
            }
        }
    };

    public BaseEpgFragment() {
        // Starts with an empty bundle because channelFilterChanged writes into getArguments()
        // without a null check.
        setArguments(new Bundle());
    }

    @Override
    public int getViewLayout() {
        return 0;
    }

    /**
     * Saves the date in the arguments so onViewCreated can restore it after the view is recreated,
     * then hands it to the picker through onUpdateDate.
     */
    public void dateSelected(final long pickCalendar) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putLong(EXTRA_NEW_DATE, pickCalendar);
        }
        onUpdateDate(pickCalendar);
    }

    /**
     * Returns null when the bundle exists but holds no filter yet; initChannelFilter checks for
     * that.
     */
    public String getCurrentChannelFilterTitle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return "";
        }
        return arguments.getString(EXTRA_CHANNEL_FILTER_TITLE);
    }

    /**
     * Caches the search view for isSearchExpanded; a null root keeps and returns the view cached
     * earlier.
     */
    protected HznSearchView getChannelFilterView(final View rootView) {
        if (rootView != null) {
            searchView = rootView.findViewById(R.id.tv_guide_search_view);
        }
        return searchView;
    }

    public void channelFilterChanged(final String filter) {
        getArguments().putString(EXTRA_CHANNEL_FILTER_TITLE, filter);
    }

    /**
     * With a search term, shows the no-results text and colours the term. The span starts where
     * "%s" sits in the unformatted template and covers the term's length. For example, with the
     * template "No match for %s" and the term "bbc", "%s" is at 13, so characters 13 to 16 of "No
     * match for bbc" are coloured. Without a term, it shows either the no-channels text or the
     * not-entitled title and body.
     */
    public void showEmptyView(final boolean noChannels, final String holder) {
        final View emptyView = setEmptyViewVisibility(View.VISIBLE);
        if (emptyView == null) {
            return;
        }
        final TextView title = emptyView.findViewById(R.id.watch_tv_empty_title);
        final TextView description = emptyView.findViewById(R.id.watch_tv_empty_body);
        final Context context = ContextHolder.get();

        if (!StringUtil.isEmpty(holder)) {
            String emptyString = String.format(context.getString(R.string.EPG_SEARCH_NO_RESULTS), holder);
            int searchTerm = context.getString(R.string.EPG_SEARCH_NO_RESULTS).indexOf("%s");
            Spannable spannable = new SpannableString(emptyString);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Moonlight)), searchTerm, searchTerm + holder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (title != null) {
                title.setText("");
            }
            if (description != null) {
                description.setText(spannable);
            }
        } else {
            String titleHolder;
            String descriptionHolder;
            if (noChannels) {
                titleHolder = "";
                descriptionHolder = context.getString(R.string.NO_CHANNELS_ACTIVATED);
            } else {
                titleHolder = context.getString(R.string.TITLECARD_NOT_ENTITLED_HEADER);
                descriptionHolder = context.getString(R.string.TITLECARD_NOT_ENTITLED_BODY);
            }
            if (title != null) {
                title.setText(titleHolder);
            }
            if (description != null) {
                description.setText(descriptionHolder);
            }
        }
    }

    public void hideEmptyView() {
        setEmptyViewVisibility(View.GONE);
    }

    /**
     * Keeps the main content visible in both cases and returns the empty view so the caller can
     * fill it; returns null when there is no view yet.
     */
    private View setEmptyViewVisibility(final int visibility) {
        final View rootView = getView();
        if (rootView == null) {
            return null;
        }
        final View mainContent = rootView.findViewById(R.id.mainEPGContent);
        if (mainContent != null) {
            mainContent.setVisibility(View.VISIBLE);
        }

        View emptyStub = rootView.findViewById(R.id.watch_tv_empty);
        if (emptyStub != null) {
            emptyStub.setVisibility(visibility);
        }
        return emptyStub;
    }

    @Override
    public void onFilterSelected(final Date date) {
        final long time = date.getTime();
        final Intent broadcast = new Intent(ACTION_DATE_CHANGED);
        broadcast.putExtra(EXTRA_NEW_DATE, time);
        LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(broadcast);
        dateSelected(time);
    }

    public long getCurrentDate() {
        return selectedDate;
    }

    protected void initToggleButton(View rootView) {
        if (rootView == null) {
            return;
        }
        toggleContainer = rootView.findViewById(R.id.epg_toggle_container);
        toggleTvGuide = rootView.findViewById(R.id.toggle_tv_guide);
    }


    @Override
    public void onUpdateDate(Long pickCalendar) {
        if (dateFilter != null) {
            dateFilter.preInitDatePicker(pickCalendar);
        }
        selectedDate = pickCalendar;
    }

    /**
     * The streamable flag is a single app-wide preference and is written before the field is
     * updated.
     */
    protected void createRestartingStreamableEditor() {
        localStreamableEditor = new IStreamableEditor() {
            @Override
            public void setStreamableApplied(boolean applied) {
                PreferenceUtils.setIsStreamableApplied(applied);
                mStreamableApplied = applied;
            }
        };
    }

    /**
     * The subscription flag is stored for the profile that is active when the checkbox changes.
     */
    protected void createSubscriptionEditor() {
        mSubscriptionEditor = new ISubscriptionEditor() {
            @Override
            public void setSubscriptionApplied(boolean applied) {
                ProfileSubscriptionUtils.setSubscriptionApplied(activeProfileHolder.getValue(), applied);
                mSubscriptionApplied = applied;
            }
        };
    }

    protected abstract void forceRefresh();

    @Override
    public void onAttach(Context context) {
        // Keeps the personalise listener only when the host activity implements it; otherwise the
        // popup's personalise item just closes the menu.
        super.onAttach(context);
        if (context instanceof OnChannelsPersonaliseClickListener) {
            personaliseClickListener = (OnChannelsPersonaliseClickListener) context;
        }
    }

    @Override
    public void onViewCreated(View view) {
        Bundle bundle = getArguments();
        long currentMillis = IServerTime.Impl.get().getServerTime();
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        selectedDate = bundle != null ? bundle.getLong(EXTRA_NEW_DATE, currentMillis) : currentMillis;
        mStreamableApplied = PreferenceUtils.isStreamableApplied();
        mSubscriptionApplied = ProfileSubscriptionUtils.isSubscriptionApplied(activeProfileHolder.getValue());
        virtualProfilesAvailable = horizonConfig.isLoggedIn()
                                                   && horizonConfig.isVirtualProfilesAvailable()
                                                   && !horizonConfig.isVPLimitedMode();
        isLarge = horizonConfig.isLarge();
        initChannelFilter(view);
        if (view != null) {
            datePicker = view.findViewById(R.id.media_group_picker_date);
            if (datePicker != null) {
                dateFilter = new TvGuideDateFilter(getContext(), this, datePicker);
                datePicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Falls back to server time if the date was cleared before the click.
                        if (selectedDate == null) {
                            selectedDate = IServerTime.Impl.get().getServerTime();
                        }
                        dateFilter.applyDatesChange(selectedDate);
                    }
                });
            }
        }
        initToggleButton(view);
        dateSelected(selectedDate);
    }


    /**
     * Wires the search view when the layout has one: text changes go through the debounce, and
     * expanding or collapsing hides or shows the date picker, the more-options button and the
     * toggles.
     */
    protected void initChannelFilter(final View rootView) {
        final HznSearchView view = getChannelFilterView(rootView);
        if (view == null) {
            return;
        }
        view.setOnTextChangeListener(new SimpleTextWatcher() {
            // Length just before the edit, which lets afterTextChanged tell a cleared field from
            // one that was already empty.
            private int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty text only triggers filtering when it was just cleared
                if (s == null ||
                        (s.length() <= 0 && (s.length() >= previousLength || previousLength <= 0))) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                // The runnable reads the Editable when it runs, 500 ms later, so it sends the text
                // as it is then. Typing "a" then "ab" within that window sends only "ab".
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channelFilterChanged(s.toString());
                    }
                }, 500);
            }
        });
        // These callbacks reach moreOptionsButton and the toggle views, so initMoreOptionsButton
        // and initToggleButton need to have run on a layout that holds all of them.
        view.setOnSearchViewListener(new HznSearchView.SearchViewListener() {
            @Override
            public void onExpand() {
                datePicker.setVisibility(View.GONE);
                moreOptionsButton.setVisibility(View.GONE);
                toggleTvGuide.setVisibility(View.GONE);
                toggleContainer.setVisibility(View.GONE);
            }

            @Override
            public void onCollapse() {
                datePicker.setVisibility(View.VISIBLE);
                moreOptionsButton.setVisibility(View.VISIBLE);
                toggleTvGuide.setVisibility(View.VISIBLE);
                toggleContainer.setVisibility(View.VISIBLE);
            }
        });
        // Restores the filter saved in the arguments when the view is recreated.
        String currentFilter = getCurrentChannelFilterTitle();
        if (currentFilter != null && !currentFilter.isEmpty()) {
            view.setText(currentFilter);
        }
    }

    /**
     * Needs a root view that contains the button. Each click builds a new popup from the current
     * flags, so it always reflects the latest state.
     */
    protected void initMoreOptionsButton(View rootView) {
        moreOptionsButton = rootView.findViewById(R.id.more_options_button);
        moreOptionsButton.setVisibility(View.VISIBLE);
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamPopupView = new HznPopupStreamView(getActivity());
                streamPopupView.setStreamingState(mStreamableApplied);
                streamPopupView.setSubscriptionApplied(mSubscriptionApplied);
                streamPopupView.initPopupActions(1, HorizonConfig.getInstance().isLoggedIn(),
                   isVirtualProfilesAvailable(), !isSharedProfileSelected(), hasFavoriteChannels());
                popupMenu = new HznPopupMenu(getActivity(), streamPopupView);
                popupMenu.showAtLocationWithGravity(moreOptionsButton, Gravity.NO_GRAVITY);
                streamPopupView.setOnStreamItemsClickListener(new HznPopupOnStreamItemsClickListener() {
                    @Override
                    public void onStreamableCheckedChange(final CompoundButton v, final boolean isChecked) {
                        localStreamableEditor.setStreamableApplied(isChecked);
                    }

                    @Override
                    public void onMySubscriptionCheckedChange(boolean isChecked) {
                        mSubscriptionEditor.setSubscriptionApplied(isChecked);
                    }

                    @Override
                    public void onPersonaliseClick(View anchor) {
                        // Dismisses the popup before handing off, so the menu does not stay on
                        // screen over whatever the listener opens.
                        popupMenu.dismiss();
                        if (personaliseClickListener != null) {
                            personaliseClickListener.onPersonaliseClick();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragmentList = supportFragmentManager.getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment f = fragmentList.get(i);
            if (f != null && f instanceof IFilteredDataHolder) {
                IFilteredDataHolder holder = (IFilteredDataHolder) f;
                Bundle data = holder.getFilteredData();
                if (data == null) {
                    return;
                }
                Intent filteredData = new Intent(data.getString("BROADCAST_ACTION"));
                filteredData.putExtras(data);
                String action = data.getString("BROADCAST_ACTION", "");
                if (action.equals(ACTION_DATE_CHANGED)) {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(filteredData);
                }
                holder.clearStoredFilters();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activeProfileHolder.getValue().subscribe(profileListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        activeProfileHolder.getValue().unsubscribe(profileListener);
    }


    public String getProfileId() {
        return activeProfileHolder.getValue().getActiveProfileId();
    }

    /**
     * Deleting or switching the active profile clears the stored subscription flag and makes the
     * subclass reload through forceRefresh.
     */
    private final class ActiveProfileListener extends EmptyActiveProfileUpdatedListener {

        @Override
        public void onActiveProfileDeleted(IVirtualProfilesModel deletedProfileModel) {
            ProfileSubscriptionUtils.resetSubscriptionApplied();
            forceRefresh();

        }

        @Override
        public void onProfileChanged(IVirtualProfilesModel switchedProfileModel) {
            ProfileSubscriptionUtils.resetSubscriptionApplied();
            forceRefresh();
        }
    }

    public boolean isVirtualProfilesAvailable() {
        return virtualProfilesAvailable;
    }

    public abstract View getMoreOptionsButton();

    /**
     * Subscription stays applied only if it was stored as applied and the list has favourites, and
     * the result is saved back. For example, a stored true with an empty list saves false. The
     * button's visibility changes only when virtual profiles are available and favourites exist;
     * it is hidden while the search is expanded on a non-large layout.
     */
    public void handleVPMoreOptionsButton(List<String> list) {
        View button = getMoreOptionsButton();
        boolean isSubscriptionApplied = ProfileSubscriptionUtils.isSubscriptionApplied(activeProfileHolder.getValue());
        hasFavoriteChannels = list != null && !list.isEmpty();
        mSubscriptionApplied = isSubscriptionApplied && hasFavoriteChannels;
        ProfileSubscriptionUtils.setSubscriptionApplied(activeProfileHolder.getValue(), mSubscriptionApplied);
        if (button != null) {
            if (!isVirtualProfilesAvailable() || !hasFavoriteChannels) {
                return;
            }

            sharedProfileSelected = activeProfileHolder.getValue().getActiveProfileModel() != null && activeProfileHolder
                    .getValue()
                    .getActiveProfileModel()
                    .isSharedProfile();
            button.setVisibility((!isLarge && isSearchExpanded()) ? View.GONE : View.VISIBLE);
        }
    }

    public boolean hasFavoriteChannels() {
        return hasFavoriteChannels;
    }

    public boolean isSharedProfileSelected() {
        return sharedProfileSelected;
    }

    public boolean isSearchExpanded() {
        return searchView != null && searchView.isExpanded();
    }

    @Override
    public void onDrawerOpened() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (dateFilter != null) {
            dateFilter.onDrawerOpened();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(dateChangeReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        IntentFilter dateChangeFilter = new IntentFilter();
        dateChangeFilter.addAction(ACTION_DATE_CHANGED);
        LocalBroadcastManager.getInstance(activity).registerReceiver(dateChangeReceiver, dateChangeFilter);
    }
}
