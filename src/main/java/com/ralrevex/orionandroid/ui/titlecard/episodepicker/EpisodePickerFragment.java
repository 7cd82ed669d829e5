/*
 * Shows a picker of a title's seasons and episodes and reports the chosen episode to a listener.
 * onAttach caches two short labels, and onViewCreated reads the picker state from the arguments
 * and builds the decorator that owns the views. getCall turns that state and the current season
 * into an EpisodePickerExecutable. The result reaches onSuccess, which fills the season popup and
 * the episode list, or onError, which shows an error text whose tap loads again. Picking a season
 * changes the state's parent id and reloads; picking an episode or closing pops the back stack and
 * notifies the listener.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.EpisodePickerAdapter;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.SeasonsPickerAdapter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodePickerExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisodePickerModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

import java.util.List;

public class EpisodePickerFragment extends BaseFragment<IEpisodePickerModel> {

    public static final String TAG = "EpisodePickerFragment";
    /**
     * Both labels are read from resources in onAttach and handed to every EpisodePickerExecutable
     * built in getCall, so getCall must not run before onAttach.
     */
    private String seasonShortLabel;
    private String episodeShortLabel;

    @Nullable
    OnEpisodePickerActionListener actionListener;

    public interface OnEpisodePickerActionListener {

        void onEpisodePickedAction(String mediaItemId);

        void onEpisodePickerClosedAction();

    }

    /**
     * Error-text touch handler: a finger lift anywhere on the text, not just on the link span,
     * hides the error, shows the progress bar in place of the episodes and calls forceRefresh.
     * Returning true consumes the lift; every other action returns false so the view handles it
     * normally.
     */
    private final LinkMovementMethod linkMovementMethod = new LinkMovementMethod() {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                decorator.hideErrorView();
                decorator.hideEpisodes();
                forceRefresh();
                return true;
            }
            return false;
        }
    };

    /**
     * Season sent to the executable; replaced by a season tap and by the season reported in each
     * successful load that has seasons.
     */
    private ISeasonItem currentSeason;

    private EpisodePickerFragmentDecorator decorator;

    /**
     * Action listener which will be called when an episode is clicked
     */
    private final EpisodePickerAdapter.OnEpisodePickedListener episodePickedListener = new EpisodePickerAdapter.OnEpisodePickedListener() {
        @Override
        public void onEpisodePicked(@NonNull String mediaItemId) {
            // The pick is reported first; the close callback follows only when the fragment is
            // still attached, since it depends on popping the activity's back stack.
            if (actionListener != null) {
                actionListener.onEpisodePickedAction(mediaItemId);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack();
                if (actionListener != null) {
                    actionListener.onEpisodePickerClosedAction();
                }
            }
        }
    };

    /**
     * Action listener which will be called when a season is clicked
     */
    private final SeasonsPickerAdapter.OnSelectSeasons seasonSelectListener = new SeasonsPickerAdapter.OnSelectSeasons() {
        @Override
        public void onSeasons(ISeasonItem iSeasonItem) {
            // A tap on the season already shown is ignored, so no reload happens. This is also hit
            // when SeasonsPopupController applies its initial selection during onSuccess, because
            // that season normally matches the state's parent id.
            if (pickerState.getParentalId().equals(iSeasonItem.getParentId())) {
                return;
            }
            currentSeason = iSeasonItem;
            // The state's parent id is what getCall sends as the parental id, so it must change
            // before forceRefresh for the reload to fetch the new season.
            pickerState.setParentId(iSeasonItem.getParentId());
            decorator.hideEpisodes();
            forceRefresh();
        }
    };

    /**
     * Action listener which will be called when the close button is clicked
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack();
                if (actionListener != null) {
                    actionListener.onEpisodePickerClosedAction();
                }
            }
        }
    };

    /**
     * Assigned in onViewCreated and read by getCall and the listeners, so they rely on the view
     * having been created.
     */
    private IEpisodePickerState pickerState;

    public EpisodePickerFragment() {
    }

    /**
     * The bundle is stored unchanged; onViewCreated looks for the state under the key
     * EPISODE_PICKER_PARAMS.
     */
    public static EpisodePickerFragment newInstance(@Nullable Bundle data) {
        EpisodePickerFragment result = new EpisodePickerFragment();
        result.setArguments(data);
        return result;
    }

    @Override
    public ICall<IEpisodePickerModel> getCall(Context context) {
        return ICallBuilder.Impl.newInstance(new EpisodePickerExecutable(pickerState.getMediaGroupId(),
                seasonShortLabel,
                episodeShortLabel,
                currentSeason,
                pickerState.getParentalId())).build();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_episode_picker;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        seasonShortLabel = context.getString(R.string.SEARCH_SEASON_SHORT);
        episodeShortLabel = context.getString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT);
    }

    @Override
    public void onError(View v, IUpdate<IEpisodePickerModel> update, Throwable e) {
        // Swaps the content for the error text; tapping that text runs linkMovementMethod, which
        // restores the content and loads again.
        decorator.showErrorView();
    }

    @Override
    protected void onSuccess(View v, IEpisodePickerModel data) {
        List<ISeasonItem> seasons = data.getSeasons();
        List<IEpisode> episodes = data.getEpisodes();
        ISeasonItem currentSeason = data.getCurrentSeason();

        // The season button stays hidden, and currentSeason unchanged, when the result has no
        // seasons.
        if (seasons != null && !seasons.isEmpty()) {
            this.currentSeason = currentSeason;
            decorator.showSeasonPickerButton();
            decorator.initSeasonsPicker(seasons, currentSeason, seasonSelectListener);
        }

        Context context = v.getContext();

        // With no episodes the method returns before showEpisodes, so the list stays as it was,
        // for example invisible behind the progress bar after hideEpisodes.
        if (episodes == null || episodes.isEmpty()) {
            return;
        }

        EpisodePickerAdapter adapter = new EpisodePickerAdapter(episodes, episodePickedListener, context);
        // The adapter marks the item being played, using its id, progress and duration, and
        // returns the position the list should scroll to.
        int firstVisiblePosition = adapter.setSelectedItem(pickerState.getCurrentMediaItemId(),
                pickerState.getCurrentProgressPosition(),
                pickerState.getCurrentItemDuration());

        decorator.showEpisodes();
        decorator.updateEpisodeAdapter(adapter, firstVisiblePosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Without an arguments bundle a fresh EpisodePickerState is used, whose ids are all null
        // and numbers zero.
        pickerState = arguments != null
                ? (IEpisodePickerState) arguments.getSerializable("EPISODE_PICKER_PARAMS")
                : new EpisodePickerState();

        decorator = new EpisodePickerFragmentDecorator(view, linkMovementMethod);
        decorator.initEpisodePickerLayout(closeClickListener);

        // A tap on this layout closes the picker the same way as the close button.
        View linearLayout = view.findViewById(R.id.fragment_episode_picker_linear_layout);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.getSupportFragmentManager().popBackStack();
                        if (actionListener != null) {
                            actionListener.onEpisodePickerClosedAction();
                        }
                    }
                }
            });
        }
    }

    /**
     * Pass null to stop receiving callbacks; every call site checks for null.
     */
    public void setEpisodePickerActionListener(@Nullable OnEpisodePickerActionListener episodePickerActionListener) {
        actionListener = episodePickerActionListener;
    }
}
