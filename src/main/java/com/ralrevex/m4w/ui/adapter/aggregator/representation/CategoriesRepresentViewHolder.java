/*
 * Shows a row of categories as a horizontal list with no title and no see-all label. The
 * constructor sets up the nested RecyclerView once for each holder. Each bind builds a new adapter
 * over the wrapper's category list and passes on the item click listener.
 */
package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.CategoriesLinearAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationViewHolder;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationLinear;

import java.util.List;

public class CategoriesRepresentViewHolder extends BaseRepresentationViewHolder<ResponseDataWrapper<List<Category>>> {

    private final RecyclerView recyclerView;
    private final OnItemClickListener onItemClickListener;

    public CategoriesRepresentViewHolder(final View itemView, final OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;

        //remove collection title
        TextView collectionTitle = itemView.findViewById(R.id.collectionTitle);
        // GONE removes the title's space from the layout, so the list sits at the top of the row.
        collectionTitle.setVisibility(View.GONE);

        TextView seeAllTitle = itemView.findViewById(R.id.seeAllTitle);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        Resources resources = itemView.getContext().getResources();
        // The spacing decoration is added only here. The holder is reused across binds, so adding
        // it in onBind would stack another decoration each time.
        recyclerView.addItemDecoration(new ItemDecorationLinear(
                resources.getDimensionPixelSize(R.dimen.m4w_channelItemHorizontalPadding),
                resources.getDimensionPixelSize(R.dimen.m4w_channelItemVerticalPadding)
        ));
        // INVISIBLE hides the label but keeps its space, unlike the title, which is GONE.
        seeAllTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBind(final ResponseDataWrapper<List<Category>> data) {
        final List<Category> dataList = data.getData();
        // A new adapter on each bind replaces the previous one when the holder is recycled for
        // another row.
        final CategoriesLinearAdapter adapter = new CategoriesLinearAdapter(dataList, onItemClickListener);
        recyclerView.setAdapter(adapter);
    }
}
