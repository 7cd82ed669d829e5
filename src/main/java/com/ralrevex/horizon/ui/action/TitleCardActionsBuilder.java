/*
 * Collects the action buttons for a title card, one per action type, and publishes them as an
 * ordered list. Callers chain the setAction methods. Each builds a fresh TitleCardActionButtonIml
 * and passes it to updateAction, which adds, replaces or removes the set entry for that type
 * depending on whether the type is already present and whether the new button is GONE. build then
 * walks the sorted set, fixes which button may keep action type 0, and hands the list plus the
 * separate major action to the IActionsUpdate listener. Nothing reaches the listener until build
 * or deleteAction runs, so setters alone change only internal state.
 */
package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.collection.SparseArrayCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.horizon.ui.titlecard.action.IButtonController;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements IActionAvailabilityUpdater so that code holding it through that interface can call
 * deleteAction, which drops a button and republishes the list in one step.
 */
public class TitleCardActionsBuilder implements BaseButtonController.IActionAvailabilityUpdater {
    private final Context context;
    private final IActionsUpdate actionsUpdateListener;
    /**
     * Kept sorted by the buttons' compareTo. TreeSet also uses compareTo, not equals, for contains
     * and remove, so a probe button built from just a context and a type finds whichever entry
     * compares equal to it.
     */
    private final Set<ITitleCardActionButton> actionButtons;
    /**
     * Label resources per action type, filled once in the constructor. It also holds the extra
     * keys -1 (edit recording) and -2 (failed recording). These cannot collide with
     * TitleCardAction values, which are all 0 to 21 or Integer.MIN_VALUE.
     */
    private final SparseArrayCompat<ITitleCardLabelData> labelDataByType = new SparseArrayCompat<>();

    /**
     * Published next to the list by build but never stored in actionButtons, so the
     * primary/secondary pass in build never touches it; only setMajorAction sets it and clear
     * resets it.
     */
    private ITitleCardActionButton majorAction;
    /**
     * Lookup for getButtonByType by TitleCardAutoActionType key. A setter stores its button here
     * even when updateAction kept it out of the set because it was GONE. The WATCH key holds
     * whichever of setActionWatch and setActionWatchOnTv ran last.
     */
    private final Map<String, ITitleCardActionButton> buttonsByKey;

    /**
     * Drawable resource arrays handed to the buttons; filled in the constructor and not reassigned
     * afterwards, the deprecated record setter only choosing among the record arrays.
     */
    private int[] infoIconIds;
    private int[] backToLiveIconIds;
    private int[] replayIconIds;
    private int[] recordPartialIconIds;
    private int[] recordFailedIconIds;
    private int[] recordPlannedIconIds;
    private int[] recordIconIds;
    private int[] recordPlannedMoonlightIconIds;
    private int[] recordDefaultIconIds;
    private int[] rentOnTvIconIds;
    private int[] watchOnTvIconIds;
    private int[] playIconIds;
    private int[] shareIconIds;
    private int[] closeIconIds;
    private int[] subtitlesIconIds;
    private int[] pushSelectIconIds;
    private int[] leaveAppIconIds;
    private int[] downloadIconIds;
    private int[] keyboardIconIds;
    private int[] lockIconIds;
    /**
     * Action types allowed to keep action type 0 when they sort first in build; any other type in
     * first place is set to 1.
     */
    private final Collection<Integer> primaryActionIds;


    /**
     * The listener may be null, in which case build still rewrites the action types but publishes
     * nothing.
     */
    public TitleCardActionsBuilder(Context context, IActionsUpdate actionsUpdateListener) {
        this.context = context;
        this.actionsUpdateListener = actionsUpdateListener;
        actionButtons = new TreeSet<>();
        buttonsByKey = new HashMap<>();
        infoIconIds = new int[]{R.drawable.ic_information, R.drawable.ic_information_interaction};
        backToLiveIconIds = new int[]{R.drawable.ic_player_back_to_live};
        replayIconIds = new int[]{R.drawable.ic_player_replay_primary_metadata_gloom};
        recordPartialIconIds = new int[]{R.drawable.ic_general_record_partially};
        recordFailedIconIds = new int[]{R.drawable.ic_general_record_failed};
        recordPlannedIconIds = new int[]{R.drawable.ic_general_record_planned};
        recordIconIds = new int[]{R.drawable.ic_general_record};
        recordPlannedMoonlightIconIds = new int[]{R.drawable.ic_general_record_planned_moonlight, R.drawable.ic_general_record_planned_interaction};
        recordDefaultIconIds = new int[]{R.drawable.ic_general_record_default};
        rentOnTvIconIds = new int[]{R.drawable.ic_general_push_with_tint};
        watchOnTvIconIds = new int[]{R.drawable.ic_general_push_with_tint, R.drawable.ic_general_push_interaction};
        playIconIds = new int[]{R.drawable.ic_player_play};
        shareIconIds = new int[]{R.drawable.ic_general_share};
        closeIconIds = new int[]{R.drawable.ic_general_close};
        subtitlesIconIds = new int[]{R.drawable.ic_player_subtitles};
        pushSelectIconIds = new int[]{R.drawable.ic_general_push_select};
        leaveAppIconIds = new int[]{R.drawable.ic_general_leave_app};
        downloadIconIds = new int[]{R.drawable.ic_general_download};
        keyboardIconIds = new int[]{R.drawable.ic_player_keyboard_with_tint};
        lockIconIds = new int[]{R.drawable.ic_general_lock_32dp};

        // Each entry takes two string resources; several types, such as share, use the same
        // resource for both.
        labelDataByType.put(TitleCardAction.ACTION_SHARE, new ITitleCardLabelData.StringResImpl(
                R.string.A11Y_SHARE, R.string.A11Y_SHARE));
        labelDataByType.put(TitleCardAction.ACTION_MORE_INFORMATION, new ITitleCardLabelData.StringResImpl(
                R.string.ACTION_MENU_MORE_INFORMATION, R.string.ACTION_MENU_MORE_INFORMATION));
        labelDataByType.put(TitleCardAction.ACTION_LOGIN, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_LOGIN, R.string.ACTION_MENU_LOGIN));
        labelDataByType.put(TitleCardAction.ACTION_ACTIVATE_REPLAY, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_ACTIVATE_REPLAY, R.string.TITLE_CARD_ACTION_ACTIVATE_REPLAY));
        labelDataByType.put(TitleCardAction.ACTION_WATCH, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_WATCH, R.string.WATCHACTIONTEXT));
        labelDataByType.put(TitleCardAction.ACTION_DOWNLOAD_PROMO, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_DOWNLOAD, R.string.ACTION_MENU_DOWNLOAD));
        labelDataByType.put(TitleCardAction.ACTION_BACK_TO_LIVE, new ITitleCardLabelData.StringResImpl(
                R.string.PLAYER_ACTION_BACK_TO_LIVE, R.string.PLAYER_ACTION_BACK_TO_LIVE));
        labelDataByType.put(TitleCardAction.ACTION_STARTOVER, new ITitleCardLabelData.StringResImpl(
                R.string.PLAYER_ACTION_STARTOVER, R.string.PLAYER_ACTION_STARTOVER));
        labelDataByType.put(TitleCardAction.ACTION_WATCH_ON_TV, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_WATCH_ON_TV, R.string.ACTION_MENU_WATCH_ON_TV));
        labelDataByType.put(TitleCardAction.ACTION_RENT_ON_TV, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_RENT_ON_TV, R.string.ACTION_MENU_RENT_ON_TV));
        labelDataByType.put(TitleCardAction.ACTION_RECORD, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_RECORD, R.string.ACTION_MENU_RECORD));
        // -1: label for editing an existing recording
        labelDataByType.put(-1, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_EDIT_RECORDING, R.string.ACTION_MENU_EDIT_RECORDING));
        labelDataByType.put(TitleCardAction.ACTION_REMINDER, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_REMINDER, R.string.ACTION_MENU_REMINDER));
        labelDataByType.put(TitleCardAction.ACTION_WATCHLIST, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_WATCHLIST, R.string.ACTION_MENU_WATCHLIST));
        // -2: label for a failed recording
        labelDataByType.put(-2, new ITitleCardLabelData.StringResImpl(
                R.string.TITLE_CARD_ACTION_ERROR_RECORD, R.string.ACTION_MENU_RECORD));
        labelDataByType.put(TitleCardAction.ACTION_BOX_DISCONNECT, new ITitleCardLabelData.StringResImpl(
                R.string.COMPANION_DEVICE_BOX_DISCONNECT, R.string.COMPANION_DEVICE_BOX_DISCONNECT));
        labelDataByType.put(TitleCardAction.ACTION_CAST_DISCONNECT, new ITitleCardLabelData.StringResImpl(
                R.string.COMPANION_DEVICE_CHROMECAST_DISCONNECT, R.string.COMPANION_DEVICE_CHROMECAST_DISCONNECT));
        labelDataByType.put(TitleCardAction.ACTION_AUDIO_AND_SUBTITLES, new ITitleCardLabelData.StringResImpl(
                R.string.AUDIO_AND_SUBTITLES, R.string.AUDIO_AND_SUBTITLES));
        labelDataByType.put(TitleCardAction.ACTION_WATCH_ON_EXTERNAL_TV_APP, new ITitleCardLabelData.StringResImpl(
                R.string.PUSH_TV_EXTERNAL_APP_BUTTON, R.string.PUSH_TV_EXTERNAL_APP_BUTTON));
        labelDataByType.put(TitleCardAction.ACTION_WATCH_MOVIE, new ITitleCardLabelData.StringResImpl(
                R.string.PLAYER_ACTION_WATCH_MOVIE, R.string.PLAYER_ACTION_WATCH_MOVIE));
        labelDataByType.put(TitleCardAction.ACTION_PULL_FROM_TV, new ITitleCardLabelData.StringResImpl(
                R.string.COMPANION_DEVICE_PULL_TEXT, R.string.COMPANION_DEVICE_PULL_TEXT));
        labelDataByType.put(TitleCardAction.ACTION_KEYBOARD, new ITitleCardLabelData.StringResImpl(
                R.string.COMPANION_DEVICE_KEYBOARD, R.string.COMPANION_DEVICE_KEYBOARD));
        labelDataByType.put(TitleCardAction.ACTION_SCREENLOCK, new ITitleCardLabelData.StringResImpl(
                R.string.PLAYER_ACTION_SCREEN_LOCK, R.string.PLAYER_ACTION_SCREEN_LOCK));

        // A list rather than a set, so contains is a linear scan, over at most seven ids here.
        primaryActionIds = new ArrayList<>();
        primaryActionIds.add(TitleCardAction.ACTION_LOGIN);
        primaryActionIds.add(TitleCardAction.ACTION_WATCH);
        primaryActionIds.add(TitleCardAction.ACTION_RENT_ON_TV);
        primaryActionIds.add(TitleCardAction.ACTION_ACTIVATE_REPLAY);
        primaryActionIds.add(TitleCardAction.ACTION_THIRD_PARTY);
        primaryActionIds.add(TitleCardAction.ACTION_WATCH_ON_EXTERNAL_TV_APP);

        // The isOboUser result is read only once, so a later change to it affects only builders
        // created afterwards.
        if (HorizonConfig.getInstance().isOboUser()) {
            primaryActionIds.add(TitleCardAction.ACTION_WATCH_ON_TV);
        }
    }

    @NonNull
    private ITitleCardLabelData getLabelData(@TitleCardAction int titleCardAction) {
        return labelDataByType.get(titleCardAction);
    }

    /**
     * Chooses by two facts: whether the type is in the set and whether the new button is GONE.
     * Absent and visible adds it, present and GONE removes the old entry, present and visible
     * replaces it, absent and GONE does nothing. For example, a watchlist button arriving GONE
     * while a watchlist entry exists removes that entry, and the next build publishes the list
     * without it. Only View.GONE counts as hidden, so an INVISIBLE button stays in the list.
     */
    private void updateAction(@TitleCardAction int type, ITitleCardActionButton actionButton) {
        boolean isExists = isContainsAction(type);
        boolean isHidden = actionButton.getVisibility() == View.GONE;
        if (!isExists && !isHidden) {
            addAction(actionButton);
        } else if (isExists && isHidden) {
            removeAction(actionButton.getTitleCardAction());
        } else if (isExists) {
            refreshAction(actionButton);
        }
    }

    private void addAction(ITitleCardActionButton actionButton) {
        actionButtons.add(actionButton);
    }

    /**
     * Removes through a probe carrying only the type; a type that is not present leaves the set
     * unchanged.
     */
    private void removeAction(@TitleCardAction int type) {
        actionButtons.remove(new TitleCardActionButtonIml(context, type));
    }

    /**
     * TreeSet.add keeps the existing element when an equal one is present, so the old entry must
     * be removed first. Otherwise the new instance, with its new label, icons and controller,
     * would be discarded.
     */
    private void refreshAction(ITitleCardActionButton actionButton) {
        actionButtons.remove(actionButton);
        actionButtons.add(actionButton);
    }

    /**
     * Walks the set in sorted order. Example: with the set ordered WATCH(0), RECORD(0), SHARE(1),
     * WATCH stays 0 because it is in primaryActionIds, and RECORD drops to 1. If SHARE came first
     * it would be set to 1 even if built with 0. The listener receives a new ArrayList copy, so
     * later changes to the set do not alter a list already handed out.
     */
    public void build() {
        boolean first = true;
        for (ITitleCardActionButton title : actionButtons) {
            if (first) {
                // contains autoboxes the int before comparing with the stored Integer values.
                if (primaryActionIds.contains(title.getTitleCardAction())) {
                    title.setActionType(0);
                } else {
                    title.setActionType(1);
                }

                first = false;
            } else if (title.getActionType() == 0) {
                title.setActionType(1);
            }
        }
        if (actionsUpdateListener != null) {
            List<ITitleCardActionButton> actions = new ArrayList<>(actionButtons);
            actionsUpdateListener.onActionsUpdate(new ITitleCardActionsData.Impl(majorAction, actions));
        }
    }

    /**
     * Does not notify the listener and does not empty buttonsByKey. Call build afterwards to
     * publish the empty list; getButtonByType still returns the previous buttons.
     */
    public void clear() {
        majorAction = null;
        actionButtons.clear();
    }

    /**
     * Unlike the setters, which wait for an explicit build, this republishes immediately after
     * removing.
     */
    @Override
    public void deleteAction(@TitleCardAction int type) {
        removeAction(type);
        build();
    }

    /**
     * Keys are stored only by setActionWatch, setActionWatchOnTv, the setActionRecord overloads
     * and setActionWatchList. Any other key, WATCH_TRAILER included, returns null, as does a key
     * whose setter has not run yet.
     */
    public ITitleCardActionButton getButtonByType(String type) {
        return buttonsByKey.get(type);
    }

    /**
     * Membership is decided by compareTo against a probe button, as in removeAction.
     */
    public boolean isContainsAction(@TitleCardAction int action) {
        return actionButtons.contains(new TitleCardActionButtonIml(this.context, action));
    }

    public TitleCardActionsBuilder setActionActivateReplay(@RecordingType int recordingType, @NonNull IButtonController<IActionButton> buttonController) {
        updateAction(TitleCardAction.ACTION_ACTIVATE_REPLAY, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_ACTIVATE_REPLAY, 1, recordingType, getLabelData(TitleCardAction.ACTION_ACTIVATE_REPLAY), buttonController, replayIconIds));
        return this;
    }

    /**
     * Passes null for the icon array; the label comes from the LOGIN entry.
     */
    public TitleCardActionsBuilder setActionLogin(int actionType, @NonNull IButtonController<IActionButton> buttonController) {
        updateAction(TitleCardAction.ACTION_LOGIN, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_LOGIN, actionType, getLabelData(TitleCardAction.ACTION_LOGIN), buttonController, null));
        return this;
    }

    public TitleCardActionsBuilder setActionKeyboard(IButtonController<IActionButton> onClickListener) {
        this.updateAction(TitleCardAction.ACTION_KEYBOARD, new TitleCardActionButtonIml(this.context, TitleCardAction.ACTION_KEYBOARD, 1, 0, getLabelData(TitleCardAction.ACTION_KEYBOARD), onClickListener, keyboardIconIds));
        return this;
    }

    public TitleCardActionsBuilder setActionAudioAndSubtitles(@RecordingType int recordingType, View.OnClickListener onClickListener) {
        updateAction(TitleCardAction.ACTION_AUDIO_AND_SUBTITLES, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_AUDIO_AND_SUBTITLES, 1, 0, getLabelData(TitleCardAction.ACTION_AUDIO_AND_SUBTITLES), onClickListener, subtitlesIconIds));
        return this;
    }

    public TitleCardActionsBuilder setActionBackToLive(@RecordingType int recordingType, View.OnClickListener onClickListener) {
        updateAction(TitleCardAction.ACTION_BACK_TO_LIVE, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_BACK_TO_LIVE, 1, recordingType, getLabelData(TitleCardAction.ACTION_BACK_TO_LIVE), onClickListener, backToLiveIconIds));
        return this;
    }

    /**
     * Only the exact string "Mediabox" selects the box variant; any other value, including a
     * different letter case, selects the cast variant. A null deviceClass throws
     * NullPointerException. The other disconnect type is removed first, so the set holds at most
     * one of the two disconnect buttons.
     */
    public TitleCardActionsBuilder setActionDisconnect(String deviceClass, View.OnClickListener onClickListener) {
        if (deviceClass.equals("Mediabox")) {
            @TitleCardAction int actionBoxDisconnect = TitleCardAction.ACTION_BOX_DISCONNECT;
            ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context,
                    actionBoxDisconnect, 1, 0,
                    getLabelData(actionBoxDisconnect), onClickListener, closeIconIds);
            removeAction(TitleCardAction.ACTION_CAST_DISCONNECT);
            updateAction(actionBoxDisconnect, actionButton);
        } else {
            @TitleCardAction int actionCastDisconnect = TitleCardAction.ACTION_CAST_DISCONNECT;
            ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context,
                    actionCastDisconnect, 1, 0,
                    getLabelData(actionCastDisconnect), onClickListener, closeIconIds);
            removeAction(TitleCardAction.ACTION_BOX_DISCONNECT);
            updateAction(actionCastDisconnect, actionButton);
        }
        return this;
    }

    public TitleCardActionsBuilder setActionShare(@RecordingType int recordingType, IButtonController<IActionButton> onClickListener) {
        updateAction(TitleCardAction.ACTION_SHARE, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_SHARE, 1, recordingType, getLabelData(TitleCardAction.ACTION_SHARE), onClickListener, shareIconIds));
        return this;
    }

    public TitleCardActionsBuilder setActionDownloadPromo(@RecordingType int recordingType, IButtonController<IActionButton> onClickListener) {
        updateAction(TitleCardAction.ACTION_DOWNLOAD_PROMO, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_DOWNLOAD_PROMO, 1, recordingType, getLabelData(TitleCardAction.ACTION_DOWNLOAD_PROMO), onClickListener, downloadIconIds));
        return this;
    }

    public TitleCardActionsBuilder setActionDownload(@RecordingType int recordingType, IButtonController<IActionButton> onClickListener) {
        // labelDataByType has no entry for this type, so the button gets a null label and an empty
        // icon array.
        updateAction(TitleCardAction.ACTION_DOWNLOAD, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_DOWNLOAD, 1, recordingType, null, onClickListener, new int[0]));
        return this;
    }

    public TitleCardActionsBuilder setActionPullFromTv(IButtonController<IActionButton> onClickListener) {
        updateAction(TitleCardAction.ACTION_PULL_FROM_TV, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_PULL_FROM_TV, 1, 0, getLabelData(TitleCardAction.ACTION_PULL_FROM_TV), onClickListener, pushSelectIconIds));
        return this;
    }

    /**
     * Writes the same ACTION_STARTOVER slot as setActionStartover, so whichever of the two runs
     * later replaces the other when its button is visible.
     */
    public TitleCardActionsBuilder setActionStartOver(@NonNull IButtonController<IActionButton> onClickListener) {

        updateAction(TitleCardAction.ACTION_STARTOVER, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_STARTOVER, 1, 0,
                getLabelData(TitleCardAction.ACTION_STARTOVER), onClickListener, replayIconIds));
        return this;
    }

    /**
     * Same slot as setActionStartOver. Here the int goes into the fourth constructor argument, and
     * a View.OnClickListener takes the place of the controller.
     */
    public TitleCardActionsBuilder setActionStartover(int actionType, View.OnClickListener onClickListener) {
        updateAction(TitleCardAction.ACTION_STARTOVER, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_STARTOVER, 1, actionType, getLabelData(TitleCardAction.ACTION_STARTOVER), onClickListener, replayIconIds));
        return this;
    }

    /**
     * The button is also registered under the WATCH key, overwriting any button setActionWatchOnTv
     * stored there.
     */
    public TitleCardActionsBuilder setActionWatch(@NonNull IButtonController<IActionButton> onClickListener) {
        ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context,
                TitleCardAction.ACTION_WATCH, 0,
                getLabelData(TitleCardAction.ACTION_WATCH), onClickListener, playIconIds);
        updateAction(TitleCardAction.ACTION_WATCH, actionButton);
        buttonsByKey.put(TitleCardAutoActionType.WATCH, actionButton);
        return this;
    }

    public TitleCardActionsBuilder setActionWatchMovie(int actionType, @NonNull IButtonController<IActionButton> onClickListener) {
        updateAction(TitleCardAction.ACTION_WATCH_MOVIE, new TitleCardActionButtonIml(context,
                TitleCardAction.ACTION_WATCH_MOVIE, actionType, getLabelData(TitleCardAction.ACTION_WATCH_MOVIE),
                onClickListener, playIconIds));
        return this;
    }

    public TitleCardActionsBuilder setActionWatchOnExternalTvApp(int actionType, IButtonController<IActionButton> onClickListener) {
        updateAction(TitleCardAction.ACTION_WATCH_ON_EXTERNAL_TV_APP, new TitleCardActionButtonIml(context,
                TitleCardAction.ACTION_WATCH_ON_EXTERNAL_TV_APP, 0, actionType,
                getLabelData(TitleCardAction.ACTION_WATCH_ON_EXTERNAL_TV_APP), onClickListener, leaveAppIconIds));
        return this;
    }

    /**
     * Delegates with skipIndicating false.
     */
    public TitleCardActionsBuilder setActionWatchOnTv(int actionType, IButtonController<IActionButton> onClickListener) {
        return setActionWatchOnTv(actionType, onClickListener, false);
    }

    public TitleCardActionsBuilder setActionWatchOnTv(int actionType, IButtonController<IActionButton> onClickListener, boolean skipIndicating) {
        ITitleCardActionButton actionButton = new TitleCardActionButtonIml(
                context, TitleCardAction.ACTION_WATCH_ON_TV,
                skipIndicating ? 0 : 1, actionType,
                getLabelData(TitleCardAction.ACTION_WATCH_ON_TV), onClickListener, watchOnTvIconIds);
        updateAction(TitleCardAction.ACTION_WATCH_ON_TV, actionButton);
        buttonsByKey.put(TitleCardAutoActionType.WATCH, actionButton);
        return this;
    }

    public TitleCardActionsBuilder setActionRentOnTv(int actionType, @NonNull IButtonController<IActionButton> onClickListener) {
        updateAction(TitleCardAction.ACTION_RENT_ON_TV, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_RENT_ON_TV, actionType, getLabelData(TitleCardAction.ACTION_RENT_ON_TV), onClickListener, rentOnTvIconIds));
        return this;
    }

    /**
     * Labelled with the plain record text and tinted recording_red. No icon array is passed to
     * this constructor overload.
     */
    public TitleCardActionsBuilder setActionRecord(IButtonController<IActionButton> onClickListener) {
        ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context, TitleCardAction.ACTION_RECORD, 0, getLabelData(TitleCardAction.ACTION_RECORD), onClickListener);
        actionButton.setIconColor(R.color.recording_red);
        updateAction(TitleCardAction.ACTION_RECORD, actionButton);
        buttonsByKey.put(TitleCardAutoActionType.RECORD, actionButton);
        return this;
    }

    //region Deprecated methods
    @Deprecated
    public TitleCardActionsBuilder setActionRecord(@RecordStatus int state, int actionType, boolean isExecution, View.OnClickListener onClickListener) {
        // Builds the record button from a legacy status code. The button starts with a null label
        // and an empty icon array, and the switch fills them in. Example: STATUS_RECORD_FAILED
        // with isExecution false gives the -2 failed label, the failed icons and an enabled
        // button; with isExecution true the same status gives a disabled one. The two box
        // statuses, UNDEFINED and any unknown code leave the null label and empty icons in place.
        ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context, TitleCardAction.ACTION_RECORD, 1, actionType, null, onClickListener, new int[0]);
        // Set before the switch, so every status, including the ones the switch ignores, carries
        // the progress flag.
        actionButton.setProgress(isExecution);
        actionButton.setIconColor(R.color.recording_red);

        switch (state) {
            case RecordStatus.STATUS_BOX_CONNECTED:
                break;
            case RecordStatus.STATUS_BOX_CONNECTING:
                break;
            case RecordStatus.STATUS_RECORD_FAILED:
                actionButton.setLabelData(getLabelData(-2));
                actionButton.setIconIds(recordFailedIconIds);
                actionButton.setIsEnabled(isExecution ? false : true);
                break;
            case RecordStatus.STATUS_RECORD_PARTIALLY:
                // PARTIALLY and RECORDING both show the -1 edit label, but with different icons,
                // and both are disabled.
                actionButton.setLabelData(getLabelData(-1));
                actionButton.setIconIds(recordPartialIconIds);
                actionButton.setIsEnabled(false);
                break;
            case RecordStatus.STATUS_RECORD_RECORDED:
                actionButton.setLabelData(getLabelData(TitleCardAction.ACTION_RECORD));
                actionButton.setIconIds(recordPlannedIconIds);
                actionButton.setIsEnabled(false);
                break;
            case RecordStatus.STATUS_RECORD_RECORDING:
                actionButton.setLabelData(getLabelData(-1));
                actionButton.setIconIds(recordIconIds);
                actionButton.setIsEnabled(false);
                break;
            case RecordStatus.STATUS_RECORD_SCHEDULED:
                actionButton.setLabelData(getLabelData(TitleCardAction.ACTION_RECORD));
                actionButton.setIconIds(recordPlannedMoonlightIconIds);
                actionButton.setIsEnabled(false);
                break;
            // Only FAILED and UNSCHEDULED can leave the button enabled, and then only while
            // isExecution is false.
            case RecordStatus.STATUS_RECORD_UNSCHEDULED:
                actionButton.setLabelData(getLabelData(TitleCardAction.ACTION_RECORD));
                actionButton.setIconIds(recordPlannedMoonlightIconIds);
                actionButton.setIsEnabled(isExecution ? false : true);
                break;
            case RecordStatus.STATUS_RECORD_UNDEFINED:
            default:
                break;
        }

        updateAction(TitleCardAction.ACTION_RECORD, actionButton);
        buttonsByKey.put(TitleCardAutoActionType.RECORD, actionButton);
        return this;
    }
    //endregion

    public TitleCardActionsBuilder setActionRecord(@RecordingType int recordingType, RecordingState state, IButtonController<IActionButton> onClickListener) {
        // Only RecordingState.UNDEFINED gets the plain record label; any other state selects the
        // -1 edit-recording label. The recordingType value goes into the third constructor
        // argument here.
        ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context, TitleCardAction.ACTION_RECORD, recordingType, getLabelData(state == RecordingState.UNDEFINED ? TitleCardAction.ACTION_RECORD : -1), onClickListener);
        actionButton.setIconColor(R.color.recording_red);
        updateAction(TitleCardAction.ACTION_RECORD, actionButton);
        buttonsByKey.put(TitleCardAutoActionType.RECORD, actionButton);
        return this;
    }

    public TitleCardActionsBuilder setActionReminder(int actionType, IButtonController<IActionButton> onClickListener) {
        // Passes no icon array, and the int goes straight into the third constructor argument.
        updateAction(TitleCardAction.ACTION_REMINDER, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_REMINDER, actionType, getLabelData(TitleCardAction.ACTION_REMINDER), onClickListener));
        return this;
    }

    public TitleCardActionsBuilder setActionWatchList(int actionType, IButtonController<IActionButton> onClickListener) {
        // The button is also registered under the ADD_TO_WATCHLIST key whether or not it ends up
        // in the set.
        ITitleCardActionButton actionButton = new TitleCardActionButtonIml(context,
                TitleCardAction.ACTION_WATCHLIST, 1, actionType,
                getLabelData(TitleCardAction.ACTION_WATCHLIST), onClickListener);
        updateAction(TitleCardAction.ACTION_WATCHLIST, actionButton);
        buttonsByKey.put(TitleCardAutoActionType.ADD_TO_WATCHLIST, actionButton);
        return this;
    }

    public TitleCardActionsBuilder setActionThirdParty(int actionType, @NonNull IButtonController<IActionButton> onClickListener, String text) {
        // text must be non-null. The first label string is upper-cased with the device's default
        // locale, so the result depends on locale (under Turkish rules "i" becomes "İ"); the
        // second keeps the text as given. The same leave-app icons as the external TV app action
        // are used.
        updateAction(TitleCardAction.ACTION_THIRD_PARTY, new TitleCardActionButtonIml(context, TitleCardAction.ACTION_THIRD_PARTY, actionType, new ITitleCardLabelData.StringImpl(text.toUpperCase(Locale.getDefault()), text), onClickListener, leaveAppIconIds));
        return this;
    }

    /**
     * Only MORE_INFORMATION is handled; any other value leaves majorAction as it was. The button
     * stays outside the set and reaches the listener only on the next build.
     */
    public TitleCardActionsBuilder setMajorAction(@MajorActionType int majorActionType, View.OnClickListener onClickListener) {
        switch (majorActionType) {
            case MajorActionType.MORE_INFORMATION:
                majorAction = new TitleCardActionButtonIml(context, TitleCardAction.ACTION_MORE_INFORMATION, 1, 0, getLabelData(TitleCardAction.ACTION_MORE_INFORMATION), onClickListener, infoIconIds);
                majorAction.setToneTheme(2);
                break;
        }

        return this;
    }


    /**
     * Uses the constructor overload with the lock icons and 0 as the third argument.
     */
    public TitleCardActionsBuilder setScreenlockAction(IButtonController<IActionButton> onClickListener) {
        this.updateAction(TitleCardAction.ACTION_SCREENLOCK, new TitleCardActionButtonIml(this.context, TitleCardAction.ACTION_SCREENLOCK, 0, getLabelData(TitleCardAction.ACTION_SCREENLOCK), onClickListener, lockIconIds));
        return this;
    }

    /**
     * String keys used for buttonsByKey and getButtonByType.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            TitleCardAutoActionType.RECORD,
            TitleCardAutoActionType.WATCH,
            TitleCardAutoActionType.ADD_TO_WATCHLIST,
            TitleCardAutoActionType.WATCH_TRAILER
    })
    public @interface TitleCardAutoActionType {
        String RECORD = "record";
        String WATCH = "watch";
        String ADD_TO_WATCHLIST = "add-to-watchlist";
        String WATCH_TRAILER = "watch-trailer";
    }

    /**
     * Action ids used as set probes, label keys and primary ids. MORE_INFORMATION is
     * Integer.MIN_VALUE, well away from the 0 to 21 range and from the -1 and -2 label keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TitleCardAction.ACTION_BACK_TO_LIVE,
            TitleCardAction.ACTION_STARTOVER,
            TitleCardAction.ACTION_SHARE,
            TitleCardAction.ACTION_MORE_INFORMATION,
            TitleCardAction.ACTION_LOGIN,
            TitleCardAction.ACTION_ACTIVATE_REPLAY,
            TitleCardAction.ACTION_WATCH,
            TitleCardAction.ACTION_WATCH_MOVIE,
            TitleCardAction.ACTION_DOWNLOAD,
            TitleCardAction.ACTION_WATCH_ON_TV,
            TitleCardAction.ACTION_RENT_ON_TV,
            TitleCardAction.ACTION_RECORD,
            TitleCardAction.ACTION_REMINDER,
            TitleCardAction.ACTION_WATCHLIST,
            TitleCardAction.ACTION_CAST_DISCONNECT,
            TitleCardAction.ACTION_BOX_DISCONNECT,
            TitleCardAction.ACTION_AUDIO_AND_SUBTITLES,
            TitleCardAction.ACTION_WATCH_ON_EXTERNAL_TV_APP,
            TitleCardAction.ACTION_DOWNLOAD_PROMO,
            TitleCardAction.ACTION_THIRD_PARTY,
            TitleCardAction.ACTION_PULL_FROM_TV,
            TitleCardAction.ACTION_KEYBOARD,
            TitleCardAction.ACTION_SCREENLOCK,
            TitleCardAction.ACTION_MORE_INFORMATION
    })
    public @interface TitleCardAction {
        int ACTION_BACK_TO_LIVE = 0;
        int ACTION_STARTOVER = 1;
        int ACTION_LOGIN = 2;
        int ACTION_ACTIVATE_REPLAY = 3;
        int ACTION_WATCH = 4;
        int ACTION_WATCH_ON_EXTERNAL_TV_APP = 5;
        int ACTION_WATCH_ON_TV = 6;
        int ACTION_RENT_ON_TV = 7;
        int ACTION_RECORD = 8;
        int ACTION_REMINDER = 11;
        int ACTION_WATCHLIST = 12;
        int ACTION_CAST_DISCONNECT = 13;
        int ACTION_BOX_DISCONNECT = 14;
        int ACTION_MORE_INFORMATION = -2147483648;
        int ACTION_SHARE = 15;
        int ACTION_DOWNLOAD = 9;
        int ACTION_DOWNLOAD_PROMO = 10;
        int ACTION_AUDIO_AND_SUBTITLES = 16;
        int ACTION_WATCH_MOVIE = 19;
        int ACTION_PULL_FROM_TV = 17;
        int ACTION_KEYBOARD = 20;
        int ACTION_THIRD_PARTY = 18;
        int ACTION_SCREENLOCK = 21;
    }

    /**
     * Recording kinds that several setters pass into their buttons.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            RecordingType.NDVR_RECORDING,
            RecordingType.LEGACY_RECORDING
    })
    public @interface RecordingType {
        int NDVR_RECORDING = 0;
        int LEGACY_RECORDING = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            MajorActionType.MORE_INFORMATION
    })
    public @interface MajorActionType {
        int MORE_INFORMATION = 0;
    }

    /**
     * Legacy status codes read only by the deprecated setActionRecord. UNDEFINED is
     * Integer.MIN_VALUE and is handled there like any unknown code.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            RecordStatus.STATUS_RECORD_SCHEDULED,
            RecordStatus.STATUS_RECORD_UNSCHEDULED,
            RecordStatus.STATUS_RECORD_FAILED,
            RecordStatus.STATUS_RECORD_RECORDING,
            RecordStatus.STATUS_RECORD_PARTIALLY,
            RecordStatus.STATUS_RECORD_RECORDED,
            RecordStatus.STATUS_BOX_CONNECTING,
            RecordStatus.STATUS_BOX_CONNECTED,
            RecordStatus.STATUS_RECORD_UNDEFINED
    })
    public @interface RecordStatus {
        int STATUS_RECORD_SCHEDULED = 1;
        int STATUS_RECORD_PARTIALLY = 3;
        int STATUS_RECORD_RECORDING = 2;
        int STATUS_BOX_CONNECTED = 6;
        int STATUS_RECORD_FAILED = -1;
        int STATUS_RECORD_RECORDED = 4;
        int STATUS_BOX_CONNECTING = 5;
        int STATUS_RECORD_UNSCHEDULED = 0;
        int STATUS_RECORD_UNDEFINED = -2147483648;
    }

    /**
     * Called by build and deleteAction with the major action, which may be null, and a copied list
     * of the set's buttons.
     */
    public interface IActionsUpdate {
        void onActionsUpdate(ITitleCardActionsData data);
    }
}
