/*
 * Fills a title card's swimming lines, which a SwimmingLinesManager drives over the container's
 * RecyclerView, with a recommendations line and a cast-and-crew line, and places the trailer.
 * Recommendation results arrive through the IUpdate listener returned by
 * getRecommendationUpdateListener. onCastAndCrewUpdated formats cast and crew from the details
 * model and, on large layouts, puts the trailer into the cast-and-crew line as a custom item. On
 * other layouts it inserts a standalone trailer view at the top of the container. The play
 * listener is read when a trailer view is created, so setOnPlayClickListener must come first.
 */
package com.ralrevex.orionandroid.ui.titlecard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.formatter.titlecard.CastAndCrewFormatter;
import com.ralrevex.horizon.ui.landing.lines.SwimmingLinesManager;
import com.ralrevex.horizon.ui.titlecard.TitleCardTrailer;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.ui.landing.lines.basic.RecommendationsLine;
import com.ralrevex.orionandroid.ui.landing.lines.other.CastAndCrewLine;
import com.ralrevex.orionandroid.viewmodel.custom.ICustomModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.castcrew.ICastAndCrewModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.ITrailer;

import java.util.ArrayList;
import java.util.List;

public class TitleCardCollectionsPresenterImpl implements ITitleCardCollectionsPresenter {
    private View.OnClickListener playClickListener;
    private final FragmentActivity activity;
    private final ViewGroup container;
    private final SwimmingLinesManager swimmingLinesManager;
    /**
     * Last trailer placed; on non-large layouts an equal trailer passed again is not added a
     * second time.
     */
    private ITrailer trailer;
    /**
     * A null result leaves the current lines unchanged, and errors are dropped with no retry or
     * message.
     */
    private final IUpdate<IGeneralRecommendationModel> recommendationUpdateListener = new IUpdate<>() {
        @Override
        public void onResult(IGeneralRecommendationModel model) {
            if (model != null) {
                swimmingLinesManager.updateLine(new RecommendationsLine(activity,
                        activity.getString(R.string.TITLE_CARD_YOU_MAY_ALSO_LIKE_TITLE),
                        1, model.isExpandable(),
                        model.getRecommendationsItems()));
            }
        }

        @Override
        public void onError(Throwable e) {
            //nothing
        }
    };

    public TitleCardCollectionsPresenterImpl(@NonNull FragmentActivity activity, @NonNull ViewGroup container) {
        this.container = container;
        // The container must hold the title_card_swimming_lines RecyclerView, which the manager is
        // built on.
        RecyclerView recyclerView = container.findViewById(R.id.title_card_swimming_lines);
        this.activity = activity;
        this.swimmingLinesManager = new SwimmingLinesManager(this.activity, recyclerView);
    }


    @Override
    public IUpdate<IGeneralRecommendationModel> getRecommendationUpdateListener() {
        return recommendationUpdateListener;
    }

    @Override
    public void onCastAndCrewUpdated(final ITrailer trailer,  ITitleCardDetailsModel titleCardDetailsModel) {
        boolean isLarge = HorizonConfig.getInstance().isLarge();
        final ICastAndCrewModel castAndCrewModel =
                new CastAndCrewFormatter(titleCardDetailsModel).getCastAndCrew();
        List<ICustomModel.ICustomItem> items = new ArrayList<>();
        // On large layouts any non-null trailer passes, because the cast-and-crew line is rebuilt
        // each call and needs the item again. Otherwise a trailer passes only when it is not equal
        // to the stored one: two calls with the same trailer on a phone add one view.
        if(trailer != null && (!trailer.equals(this.trailer) && !isLarge || isLarge )) {
            this.trailer = trailer;
            final TitleCardTrailer titleCardTrailer = new TitleCardTrailer(activity);
            // playClickListener is captured now, so a listener set after this call never reaches
            // this view.
            titleCardTrailer.setOnClickListener(playClickListener);
            if (isLarge) {
                // The trailer tile is sized from the tile_trailer dimensions, and its poster loads
                // in onViewShowed when the line displays it, using the trailer passed to this
                // call.
                items.add(new ICustomModel.ICustomItem() {
                    @Override
                    public View getView() {
                        return titleCardTrailer;
                    }

                    @Override
                    public String getTitle() {
                        return activity.getString(R.string.TITLE_CARD_TRAILER_TITLE);
                    }

                    @Override
                    public int getWidth() {
                        return activity.getResources().getDimensionPixelSize(R.dimen.tile_trailer_width);
                    }

                    @Override
                    public int getHeight() {
                        return activity.getResources().getDimensionPixelSize(R.dimen.tile_trailer_height);
                    }

                    @Override
                    public void onViewShowed(View itemView) {
                        ((TitleCardTrailer) itemView).showPoster(trailer.getImage(), trailer.isBlurredImage());
                    }
                });
            } else {
                // Full width, trailer_view_height tall, with default side space on the left and
                // right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        activity.getResources().getDimensionPixelSize(R.dimen.trailer_view_height));
                layoutParams.setMargins(
                        activity.getResources().getDimensionPixelSize(R.dimen.default_horizontal_side_space),
                        0,
                        activity.getResources().getDimensionPixelSize(R.dimen.default_horizontal_side_space),
                        0);

                titleCardTrailer.setLayoutParams(layoutParams);
                titleCardTrailer.showTitle();
                titleCardTrailer.showPoster(trailer.getImage(), trailer.isBlurredImage());
                // Index 0 places the trailer above every other child of the container.
                container.addView(titleCardTrailer, 0);
            }
        }

        // The line is built when there are cast members or a trailer item; a null cast model
        // becomes an empty list, so a trailer alone still produces the line.
        if((castAndCrewModel != null && !castAndCrewModel.getCastAndCrewItems().isEmpty()) || !items.isEmpty()) {
            this.swimmingLinesManager.updateLine(new CastAndCrewLine(activity,
                    activity.getString(R.string.TITLE_CARD_CAST_CREW_TITLE),
                    0,
                    castAndCrewModel == null ? new ArrayList<>() : castAndCrewModel.getCastAndCrewItems(),
                    items));
        }

    }

    /**
     * Must be called before onCastAndCrewUpdated to affect the trailer created there.
     */
    public void setOnPlayClickListener(View.OnClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }
}
