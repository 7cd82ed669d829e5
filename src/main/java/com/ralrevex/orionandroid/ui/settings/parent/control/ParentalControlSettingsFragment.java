/*
 * Builds the parental control page in code: a header, a radio group of age rating groups, a
 * progress bar and a change-PIN button inside a scroll view. Once the view exists it subscribes to
 * the rating groups, and the result, or an empty list on error, is posted to the main thread and
 * handed to showGroups, which fills the radio group and pre-checks the current choice. A user's
 * pick goes through saveRestriction to ParentalSettingsTask, and onSettingsSaved hides the
 * progress and shows a dialog when nothing was saved. The groups list is shared by showGroups and
 * saveRestriction, since each radio button carries its group's index in it as a tag.
 */
package com.ralrevex.orionandroid.ui.settings.parent.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import by.istin.android.xcore.utils.ResponderUtils;

import com.ralrevex.m4w.ui.ComponentConfig;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.settings.async.ParentalSettingsTask;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.parental.models.GroupModel;
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingGroupModel;
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parental control settings: the age rating groups, of which the user picks the highest one
 * that plays without the PIN (its ratings and those of every lower group are sent as the
 * unrestricted codes), and the button that changes the PIN.
 */
public class ParentalControlSettingsFragment extends Fragment implements ParentalSettingsTask.ParentalSettingsListener {

    /**
     * Found through ResponderUtils at click time, not stored, so no reference to the listener
     * outlives the click.
     */
    public interface OnChangePinListener {
        void onChangePinClick();
    }

    /**
     * Main-thread handler for load results; onDestroyView drops its pending posts so a late result
     * cannot reach views that are gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * All loaded groups in their received order, hidden ones too; radio button tags index into
     * this list, so it is only rebuilt together with the buttons, as showGroups does.
     */
    private final List<GroupModel> groups = new ArrayList<>();
    @Nullable
    private RadioGroup groupsView;
    @Nullable
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(context);
        header.setText(R.string.PARENTAL_CONTROL_RESTRICTION_HEADER);
        content.addView(header);

        groupsView = new RadioGroup(context);
        content.addView(groupsView);

        progressBar = new ProgressBar(context);
        // Shown from the start and hidden by showGroups once the groups arrive or fail.
        progressBar.setVisibility(View.VISIBLE);
        content.addView(progressBar);

        Button changePinButton = new Button(context);
        changePinButton.setText(R.string.CHANGE_PIN);
        changePinButton.setOnClickListener(v -> {
            // If no responder implements the interface, the click does nothing.
            OnChangePinListener listener = ResponderUtils.findFirstResponderFor(this, OnChangePinListener.class);
            if (listener != null) {
                listener.onChangePinClick();
            }
        });
        content.addView(changePinButton);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IViewModelFactory.Impl.get().getRatingGroup().enqueueAutoUnsubscribe(new IAliveUpdate<RatingGroupModel>() {
            @Override
            public boolean isAlive() {
                // Ties the subscription's liveness to the fragment being added to its activity.
                return isAdded();
            }

            @Override
            public void onError(Throwable e) {
                // An error shows no groups but still runs showGroups, so the progress bar is
                // hidden.
                handler.post(() -> showGroups(Collections.<GroupModel>emptyList()));
            }

            @Override
            public void onResult(RatingGroupModel response) {
                // View work is posted to the main looper, whatever thread delivered the result.
                handler.post(() -> showGroups(response.getGroups()));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
        // With these cleared, showGroups and setProgressVisible do nothing if reached after the
        // view is gone.
        groupsView = null;
        progressBar = null;
        super.onDestroyView();
    }

    /**
     * Only visible groups are offered. The checked one is the highest visible group whose ratings
     * are all unrestricted now.
     */
    private void showGroups(List<GroupModel> loaded) {
        final RadioGroup radioGroup = groupsView;
        if (radioGroup == null) {
            return;
        }
        setProgressVisible(false);
        groups.clear();
        groups.addAll(loaded);
        // Removed first so that clearing the buttons and checking the default below do not call
        // saveRestriction.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.removeAllViews();
        List<String> unrestricted = ComponentConfig.getInstance().getUnrestrictedContentRatingCodes();
        int checkedId = View.NO_ID;
        for (int index = 0; index < groups.size(); index++) {
            GroupModel group = groups.get(index);
            // Hidden groups keep their place in the list, so tags still match it: groups [A shown,
            // B hidden, C shown] give buttons tagged 0 and 2.
            if (!group.getVisible()) {
                continue;
            }
            RadioButton button = new RadioButton(radioGroup.getContext());
            // RadioGroup.check and findViewById need a distinct id per button.
            button.setId(View.generateViewId());
            button.setTag(index);
            button.setText(group.getName());
            radioGroup.addView(button);
            // A later match overwrites an earlier one, so the last matching visible group wins; a
            // group with no ratings is skipped, since containsAll of an empty list is always true.
            // Unrestricted [A, B, C] with groups {A}, {B, C}, {D} checks the second group.
            if (unrestricted != null && !group.getRatings().isEmpty() && unrestricted.containsAll(codesOf(group))) {
                checkedId = button.getId();
            }
        }
        if (checkedId != View.NO_ID) {
            radioGroup.check(checkedId);
        }
        // Set after the initial check, so only the user's choice is sent.
        radioGroup.setOnCheckedChangeListener((group, id) -> {
            View button = group.findViewById(id);
            if (button != null && button.getTag() instanceof Integer) {
                saveRestriction((Integer) button.getTag());
            }
        });
    }

    /**
     * The chosen group and every group ordered before it play without the PIN.
     */
    private void saveRestriction(int groupIndex) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The cut is the chosen group's order value, not its list index, and every group at or
        // below it counts, hidden ones included: orders 1, 2, 3 with order 2 chosen send the codes
        // of orders 1 and 2.
        int order = groups.get(groupIndex).getOrder();
        List<String> codes = new ArrayList<>();
        for (GroupModel group : groups) {
            if (group.getOrder() <= order) {
                codes.addAll(codesOf(group));
            }
        }
        setProgressVisible(true);
        // This fragment is passed as the listener, so the outcome returns in onSettingsSaved.
        ParentalSettingsTask.getInstance(context, this).execute(codes);
    }

    private static List<String> codesOf(GroupModel group) {
        List<String> codes = new ArrayList<>();
        // The codes come out in the group's own rating order; a group without ratings gives an
        // empty list.
        for (RatingModel rating : group.getRatings()) {
            codes.add(rating.getRating());
        }
        return codes;
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSettingsSaved(Boolean isChanged) {
        // Hidden before the context check, so the progress stops even when the fragment is
        // detached.
        setProgressVisible(false);
        Context context = getContext();
        // Only a result other than Boolean.TRUE, false or null, reaches the tracking and the error
        // dialog.
        if (Boolean.TRUE.equals(isChanged) || context == null) {
            return;
        }
        ILgiTracker.Impl.get().trackErrorParentalSettingsSave("Settings");
        IDialogManager dialogManager = IDialogManager.Impl.get();
        ICustomAlertDialog alert = dialogManager.getCustomAlertDialog(context);
        alert.setTitleText(R.string.SETTINGS_NOT_SAVING_HEADER);
        alert.setMessage(R.string.SETTINGS_NOT_SAVING_BODY);
        alert.setPositiveButton(R.string.BUTTON_OK, null);
        dialogManager.showAlertDialog(alert);
    }
}
