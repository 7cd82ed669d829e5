/*
 * Shows either a recent-searches list or a popular-searches list inside one container that has a
 * header, a divider and, for recent, a clear-history button. The width is applied in the
 * constructor and again on every bind. Each bind hides the container when its list is empty, sets
 * the header, and replaces the nested adapter with a vertical LinearLayoutManager. The constructor
 * hides the clear-history button, and only bindRecent turns it on.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.ui.search.adapters.PopularAdapter;
import com.ralrevex.orionandroid.ui.search.adapters.RecentAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.Collection;
import java.util.List;

import static com.ralrevex.orionandroid.utils.UiUtil.setVisibility;

public class RecentAndPopularViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final RecyclerView recyclerView;
    private final View recentContainer;
    private final View dividerView;
    private final TextView headerView;
    private final AppCompatTextView clearHistoryButton;
    /**
     * Only the value 2 is checked. It selects the single-width section, and any other value
     * doubles the width on large layouts.
     */
    private final int widthMode;

    public RecentAndPopularViewHolder(View view, Context context, int widthMode) {
        super(view);
        this.context = context;
        clearHistoryButton = view.findViewById(R.id.clear_search_history);
        recyclerView = view.findViewById(R.id.embedded_recent_and_popular_recycler_view);
        headerView = view.findViewById(R.id.header);
        dividerView = view.findViewById(R.id.divider);
        recentContainer = view.findViewById(R.id.recent_container);
        this.widthMode = widthMode;
        applyWidth();
        setVisibility(clearHistoryButton, View.GONE);
    }

    /**
     * Centring applies only on large layouts and is never reset here, so a later bindRecent call
     * sets the final gravity. The divider is shown on every call, even when the section container
     * was hidden for an empty list.
     */
    private void setHeaderText(CharSequence text, boolean shouldBeCentered) {
        if (shouldBeCentered && HorizonConfig.getInstance().isLarge()) {
            headerView.setGravity(Gravity.CENTER);
        }
        setVisibility(dividerView, View.VISIBLE);
        UiUtil.setTextOrHide(headerView, text);
    }

    /**
     * The list must be non-null. An empty list hides the whole container and leaves the nested
     * list's visibility unchanged, while a non-empty one shows both.
     */
    private void setSectionVisibility(final Collection<SearchItem> recentAndPopularList, final View recentAndPopularContainer) {
        if (recentAndPopularList.isEmpty()) {
            setVisibility(recentAndPopularContainer, View.GONE);
            return;
        }
        setVisibility(recentAndPopularContainer, View.VISIBLE);
        setVisibility(this.recyclerView, View.VISIBLE);
    }

    /**
     * Large layouts size the container from a dimension resource. If that resolves to 300px,
     * widthMode 2 gives 300 and any other mode gives 600. Other layouts fill the parent width.
     */
    private void applyWidth() {
        final ViewGroup.LayoutParams layoutParams = recentContainer.getLayoutParams();
        if (HorizonConfig.getInstance().isLarge()) {
            final Resources resources = context.getResources();
            final int resizedWidth = (int) resources.getDimension(R.dimen.search_tablet_width_recent_section);
            if (widthMode == 2) {
                layoutParams.width = resizedWidth;
            } else {
                layoutParams.width = resizedWidth * 2;
            }
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        recentContainer.setLayoutParams(layoutParams);
    }

    /**
     * The width is re-applied on each bind because the holder may be reused after the layout flag
     * or container params changed.
     */
    public void bindPopular(List<SearchItem> popular, View.OnClickListener onClickListener, boolean shouldBeCentered) {
        applyWidth();
        setSectionVisibility(popular, recentContainer);
        setHeaderText(context.getString(R.string.SEARCH_POPULAR), shouldBeCentered);

        // A new PopularAdapter and layout manager are created on every bind, so a reused holder
        // drops the previous list.
        recyclerView.setAdapter(new PopularAdapter(popular, onClickListener, context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    public void bindRecent(List<SearchItem> recent, View.OnClickListener onClickListener, View.OnClickListener removeOnClickListener,
                           View.OnClickListener onHistoryButtonClickListener, boolean shouldBeCentered) {
        applyWidth();
        setSectionVisibility(recent, recentContainer);
        setHeaderText(context.getString(R.string.SEARCH_RECENT), shouldBeCentered);
        // This overrides the gravity setHeaderText may have set: on large layouts recent headers
        // are centred on request and right-aligned otherwise.
        if (HorizonConfig.getInstance().isLarge() && headerView != null) {
            final int gravity = shouldBeCentered ? Gravity.CENTER : Gravity.RIGHT;
            headerView.setGravity(gravity);
        }

        // The button exists only in some layouts. When present, it becomes visible and wired to
        // the history listener, even if the recent list is empty.
        if (clearHistoryButton != null) {
            setVisibility(clearHistoryButton, View.VISIBLE);
            clearHistoryButton.setOnClickListener(onHistoryButtonClickListener);
        }

        recyclerView.setAdapter(new RecentAdapter(recent, onClickListener, removeOnClickListener, context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }
}
