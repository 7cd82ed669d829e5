/*
 * Filter bar for the TV guide, made of a date picker, a grid/list toggle, a delayed channel-title
 * search box and a more-options popup. Actions go to the first ITvGuideFilterClickListener found
 * by findFirstResponderFor, and date choices also go out as a local broadcast. selectedDate is
 * shared with DateButtonClickListener, which seeds it before opening dateFilter. onFilterSelected
 * normalizes a chosen day, and onUpdateDate stores it and relabels the picker. The click handlers
 * and the toggle are wired in onViewCreated, and dateFilter stays null when the layout lacks the
 * date picker.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.base.HznToggleButton;
import com.ralrevex.horizon.ui.base.PickerButton;
import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.horizon.ui.search.HznSearchView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.CalendarKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.date.DateHelper;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.ui.base.popup.HznPopupStreamView;
import com.ralrevex.orionandroid.ui.epg.base.BaseEpgFragment;
import com.ralrevex.orionandroid.ui.epg.base.EpgRecyclerFragment;
import com.ralrevex.orionandroid.ui.watchtv.WatchTvFilterFragment;
import com.ralrevex.orionandroid.utils.ProfileSubscriptionUtils;
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils;
import com.ralrevex.ui.base.popup.HznPopupMenu;

import java.util.Calendar;
import java.util.Date;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.koin.java.KoinJavaComponent;

public class TvGuideFilterFragment extends WatchTvFilterFragment implements IOnTvGuideViewTypeChangeListener, TvGuideDateFilter.IPickerFilterChanged {

    /**
     * Null until a date is picked or seeded from server time; package-visible so
     * DateButtonClickListener can read and fill it.
     */
    Long selectedDate;
    /**
     * Created only in onViewCreated, and only when the date picker view exists.
     */
    TvGuideDateFilter dateFilter;
    private HznToggleButton viewTypeToggle;
    /**
     * Looked up in onUpdateDate, so getFilterCurrentDate returns null until the first successful
     * date update.
     */
    private PickerButton datePicker;
    private View moreOptionsButton;
    /**
     * Set only when a delayed search callback runs, not on every keystroke.
     */
    private String channelFilterTitle;
    private FastDateFormat dateFormat;
    /**
     * Resolved through Koin only on first getValue, which happens when the more-options popup
     * opens.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private boolean virtualProfilesAvailable;
    /**
     * Created with the looper of the thread that constructs the fragment; carries only the delayed
     * search callbacks here.
     */
    private final Handler handler = new Handler();

    public String getCurrentChannelFilterTitle() {
        return channelFilterTitle;
    }

    /**
     * Without a selection it computes a fallback from the current server time via
     * CalendarKt.resetToStartOfDay, and does not store it in selectedDate.
     */
    public Long getCurrentDate() {
        if (selectedDate != null) {
            return selectedDate;
        }

        Calendar tvGuideCurrentDate = DateUtil.getCalendar();
        tvGuideCurrentDate.setTimeInMillis(IServerTime.Impl.get().getServerTime());
        CalendarKt.resetToStartOfDay(tvGuideCurrentDate);
        return tvGuideCurrentDate.getTimeInMillis();
    }

    public String getFilterCurrentDate() {
        return datePicker == null ? null : datePicker.getText().toString();
    }

    @Override
    public View getMoreOptionsButton() {
        return moreOptionsButton;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_tv_guide_filter;
    }

    @Override
    public boolean hasFavoriteChannels() {
        // Both responders are looked up; either one reporting favorites is enough, and a missing
        // responder counts as none.
        EpgRecyclerFragment epgRecyclerFragment = findFirstResponderFor(EpgRecyclerFragment.class);
        BaseEpgFragment baseEpgFragment = findFirstResponderFor(BaseEpgFragment.class);
        return (epgRecyclerFragment != null && epgRecyclerFragment.hasFavoriteChannels()) || (baseEpgFragment != null && baseEpgFragment.hasFavoriteChannels());
    }

    protected void initChannelFilter(View contentView) {
        if (contentView == null) {
            return;
        }
        HznSearchView tvGuideSearchView = contentView.findViewById(R.id.tv_guide_search_view);
        tvGuideSearchView.setOnTextChangeListener(new SimpleTextWatcher() {
            private int previousLength;

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable != null) {
                    // && binds tighter than ||, so this fires on any non-empty text, or when text
                    // shrank from non-empty. Deleting the last character of "a" gives 0 < 1 with 1
                    // > 0, so an empty filter is delivered.
                    if (editable.length() > 0 || editable.length() < previousLength && previousLength > 0) {
                        // Dropping pending posts before reposting means that only the last change
                        // within 500 ms reaches onChannelFilterTitleChanged; typing "abc" quickly
                        // yields one call with "abc".
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(() -> {
                            // The editable is read when the delayed task runs, so it reflects the
                            // text at that moment.
                            channelFilterTitle = editable.toString();
                            onChannelFilterTitleChanged(channelFilterTitle);
                        }, 500);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before each edit so afterTextChanged can detect a deletion.
                previousLength = s.length();
            }
        });
    }

    protected void initMoreOptionsButton(View contentView) {
        if (contentView == null) {
            return;
        }
        moreOptionsButton = contentView.findViewById(R.id.more_options_button);
        moreOptionsButton.setVisibility(View.VISIBLE);
        moreOptionsButton.setOnClickListener(new MoreOptionClickListener());
    }

    protected void initToggleButton(View contentView) {
        if (contentView == null) {
            return;
        }
        viewTypeToggle = contentView.findViewById(R.id.toggle_tv_guide);
        // Checked means list and unchecked means grid; without a responder the change is ignored.
        viewTypeToggle.setOnCheckedChangeListener((productToggleButton, isChecked) -> {
            ITvGuideFilterClickListener listener = findFirstResponderFor(ITvGuideFilterClickListener.class);
            if (listener == null) {
                return;
            }
            listener.onViewTypeChanged(isChecked ? ITvGuideFilterClickListener.VIEW_TYPE_LIST : ITvGuideFilterClickListener.VIEW_TYPE_GRID);
        });
        // The toggle starts checked when list is the stored default, matching the child chosen in
        // PhoneTvGuideFragment.
        if (!PreferenceUtils.isGridDefault()) {
            viewTypeToggle.setChecked(true, false);
        }
        View toggleContainer = contentView.findViewById(R.id.epg_toggle_container);
        // Makes the whole container a tap target for the toggle.
        toggleContainer.setOnClickListener(view -> viewTypeToggle.performClick());
    }

    @Override
    public boolean isVirtualProfilesAvailable() {
        return virtualProfilesAvailable;
    }

    protected void onChannelFilterTitleChanged(final String channelFilterTitle) {
        ITvGuideFilterClickListener listener = findFirstResponderFor(ITvGuideFilterClickListener.class);
        if (listener != null) {
            listener.onChannelFilterChanged(channelFilterTitle);
        }
    }

    @Override
    public void onDrawerOpened() {
        // Open popups are dismissed before the drawer takes over, then the parent handles its own
        // state.
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }

        if (dateFilter != null) {
            dateFilter.onDrawerOpened();
        }
        super.onDrawerOpened();
    }

    @Override
    public void onFilterSelected(final Date date) {
        Calendar calendar = DateUtil.getCalendar();
        calendar.setTimeInMillis(IServerTime.Impl.get().getServerTime());
        // Only the day of year is compared. If the server calendar says day 120 and the picked
        // date is also day 120, the current server time is kept; any other day becomes midnight of
        // that day.
        int serverDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(date);
        int selectedDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        if (selectedDayOfYear == serverDayOfYear) {
            calendar.setTimeInMillis(IServerTime.Impl.get().getServerTime());
        } else {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(year, month, day, 0, 0, 0);
        }

        selectedDate = calendar.getTimeInMillis();
        Context context = ContextHolder.get();
        // The broadcast goes out first, then the responder, and last onUpdateDate relabels the
        // picker and stores the date.
        Intent dateChangedIntent = new Intent("action_date_changed");
        dateChangedIntent.putExtra("extra_new_date", selectedDate);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(dateChangedIntent);
        ITvGuideFilterClickListener listener = findFirstResponderFor(ITvGuideFilterClickListener.class);
        if (listener != null) {
            listener.onDateChanged(selectedDate);
        }
        onUpdateDate(selectedDate);
    }

    /**
     * Switches between tv guide fragment modes(list or grid)
     *
     * @param isChecked current mode
     */
    @Override
    public void onTvGuideViewTypeChanged(boolean isChecked) {
        viewTypeToggle.setChecked(isChecked);
    }

    /**
     * Returns early while detached or without a picker, and then selectedDate is not updated. The
     * label prefers the text from DateHelper.getCommonDate and falls back to the full
     * day-and-month format when that text is empty.
     */
    public void onUpdateDate(final long date) {
        FragmentActivity activity = getActivity();
        View contentView = getView();
        if (activity == null || contentView == null) {
            return;
        }
        datePicker = contentView.findViewById(R.id.media_group_picker_date);
        if (datePicker == null) {
            return;
        }
        // The format is built once and reused for later updates.
        if (dateFormat == null) {
            dateFormat = TimeFormatUtils.getBaseFullDayAndMonthFormat();
        }
        String commonDate = DateHelper.getCommonDate(activity, date);
        if (StringUtil.isEmpty(commonDate)) {
            datePicker.setText(dateFormat.format(date));
        } else {
            datePicker.setText(commonDate);
        }

        selectedDate = date;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View contentView) {
        HorizonConfig config = HorizonConfig.getInstance();
        // Virtual profiles count only when logged in, enabled in the config and not in limited
        // mode; the value is fixed until the view is created again.
        virtualProfilesAvailable = config.isLoggedIn() && config.isVirtualProfilesAvailable() && !config.isVPLimitedMode();
        if (contentView != null) {
            PickerButton media_group_picker_date = contentView.findViewById(R.id.media_group_picker_date);
            if (media_group_picker_date != null) {
                // The filter and its click listener are created together, because
                // DateButtonClickListener dereferences dateFilter.
                dateFilter = new TvGuideDateFilter(getContext(), this, media_group_picker_date);
                media_group_picker_date.setOnClickListener(new DateButtonClickListener(this));
            }
        }
        // Each init method returns immediately on a null view.
        initToggleButton(contentView);
        initMoreOptionsButton(contentView);
        initChannelFilter(contentView);
    }

    public interface ITvGuideFilterClickListener {
        /**
         * The toggle's checked state maps to VIEW_TYPE_LIST.
         */
        int VIEW_TYPE_LIST = 1;
        int VIEW_TYPE_GRID = 0;

        void onViewTypeChanged(int viewTypeListOrGrid);

        void onChannelFilterChanged(String title);

        void onDateChanged(long date);

        void onUpdateDate(long date);
    }

    /**
     * Builds a fresh popup on every tap and stores it in the inherited mPopupMenu, so
     * onDrawerOpened can dismiss it.
     */
    public class MoreOptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View anchor) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            HznPopupStreamView mPopupView = new HznPopupStreamView(activity);
            mPopupView.setStreamingState(PreferenceUtils.isStreamableApplied());
            mPopupView.setSubscriptionApplied(ProfileSubscriptionUtils.isSubscriptionApplied(activeProfileHolder.getValue()));
            mPopupView.initPopupActions(1, HorizonConfig.getInstance().isLoggedIn(), isVirtualProfilesAvailable(), !isSharedProfileSelected(), hasFavoriteChannels());
            mPopupMenu = new HznPopupMenu(activity, mPopupView);
            mPopupMenu.showAtLocationWithGravity(anchor, Gravity.NO_GRAVITY);
            // The item listener is attached right after the popup is shown; it is replaced along
            // with the popup on the next tap.
            mPopupView.setOnStreamItemsClickListener(new HznPopupStreamFilterClickListener());
        }
    }
}
