/*
 * Owns the picker's views and switches between the progress bar, episode list and error text. The
 * constructor looks up every view once, builds the linked error message and sets up a vertical
 * list with dividers. EpisodePickerFragment calls the show and hide pairs around each load;
 * initSeasonsPicker wires a new SeasonsPopupController to the season button, and
 * updateEpisodeAdapter installs a new adapter and scrolls it.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.PickerButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.EpisodePickerAdapter;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter.SeasonsPickerAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;

import java.util.List;

public class EpisodePickerFragmentDecorator {

    /**
     * Kept so later calls can look up views and a context after construction.
     */
    private final View rootView;

    private final View progressBar;
    private final View contentLayout;
    private final View errorLayout;
    private final View episodesLayout;

    private final PickerButton seasonPickerButton;

    private final RecyclerView recyclerView;

    EpisodePickerFragmentDecorator(@NonNull View rootView, MovementMethod linkMovementMethod) {
        this.rootView = rootView;

        progressBar = rootView.findViewById(R.id.layout_episode_picker_progress_bar);

        Context context = this.rootView.getContext();
        errorLayout = rootView.findViewById(R.id.layout_episode_picker_error_layout);
        TextView errorMessage = (TextView) this.rootView.findViewById(R.id.layout_episode_picker_error_link_text_view);
        // The error body is a format string whose argument is an HTML anchor built from the link
        // string, used as both its target and its text, so Html.fromHtml yields a link span.
        errorMessage.setText(Html.fromHtml(StringUtil.format(context.getString(R.string.EPISODE_PICKER_ERROR_MESSAGE_BODY),
                HtmlUtils.getHrefAsString(context.getString(R.string.EPISODE_PICKER_ERROR_MESSAGE_BODY_LINK),
                        context.getString(R.string.EPISODE_PICKER_ERROR_MESSAGE_BODY_LINK)))));
        // Taps on the message go to the fragment's movement method, which reloads on any finger
        // lift over the text.
        errorMessage.setMovementMethod(linkMovementMethod);

        episodesLayout = rootView.findViewById(R.id.layout_episode_picker_linear_layout);

        contentLayout = rootView.findViewById(R.id.layout_episode_picker_content_layout);

        seasonPickerButton = (PickerButton) rootView.findViewById(R.id.ep_pick_seasons_picker);

        RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.layout_episode_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);

        Drawable horizontalDivider = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.bg_view_divider);
        // Without the divider drawable the decoration keeps its default divider.
        if (horizontalDivider != null) {
            dividerItemDecoration.setDrawable(horizontalDivider);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);

        this.recyclerView = recyclerView;
    }

    public void hideEpisodes() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the progress bar
        // shows.
        UiUtil.setVisibility(episodesLayout, View.INVISIBLE);
        UiUtil.setVisibility(progressBar, View.VISIBLE);
    }

    public void hideErrorView() {
        // The error view and the content replace each other; showErrorView does the reverse.
        UiUtil.setVisibility(errorLayout, View.GONE);
        UiUtil.setVisibility(contentLayout, View.VISIBLE);
    }

    public void initEpisodePickerLayout(View.OnClickListener onClickListener) {
        View viewById = rootView.findViewById(R.id.actionbar_close_left_image_view);
        if (viewById != null) {
            viewById.setOnClickListener(onClickListener);
        }
    }

    public void initSeasonsPicker(List<ISeasonItem> seasons, ISeasonItem currentSeason, SeasonsPickerAdapter.OnSelectSeasons seasonSelectListener) {
        // A new controller is made on each call, so each successful load with seasons rebuilds the
        // popup and its click handler.
        final SeasonsPopupController popupController = new SeasonsPopupController(rootView.getContext(), seasonPickerButton);

        seasonPickerButton.setItemsCount(seasons.size());
        // With zero or one season the button still shows its label but cannot open the popup.
        if (seasons.size() < 2) {
            seasonPickerButton.setEnabled(false);
            seasonPickerButton.setClickable(false);
        }

        // Must run before setSeasons: the controller has no seasons yet, so this only stores the
        // season, and setSeasons then finds its index and applies it, which calls
        // seasonSelectListener.
        popupController.setSelectedSeason(currentSeason);
        popupController.setSeasons(seasons, seasonSelectListener);

        seasonPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupController.showPopup();
            }
        });
    }

    public void showEpisodes() {
        UiUtil.setVisibility(episodesLayout, View.VISIBLE);
        UiUtil.setVisibility(progressBar, View.GONE);
    }

    public void showErrorView() {
        UiUtil.setVisibility(errorLayout, View.VISIBLE);
        UiUtil.setVisibility(contentLayout, View.GONE);
    }

    public void showSeasonPickerButton() {
        UiUtil.setVisibility(seasonPickerButton, View.VISIBLE);
    }

    public void updateEpisodeAdapter(EpisodePickerAdapter adapter, int firstVisiblePosition) {
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Half an item's height; if the dimension were 80 px the chosen episode would sit 40 px
        // below the top of the list instead of flush with it.
        int offset = recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.episode_item_height) / 2;
        layoutManager.scrollToPositionWithOffset(firstVisiblePosition, offset);
    }
}
