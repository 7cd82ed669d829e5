/*
 * Shows a replaceable list of search results as rows. setData copies the given results into the
 * adapter's own list and redraws every row, and onBindViewHolder fills each row from the model at
 * its position. Each view holder hides the layout's extra controls and passes a tapped row's model
 * to the click listener. Binding and clicks both read the same list, so a tap gets whatever the
 * list holds at that position when it happens.
 */
package com.ralrevex.orionandroid.ui.search.thinkanalytics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a ThinkAnalytics search: the result's picture, the name it is listed under, and
 * below it its channel (a TV listing or recording) or provider (an on-demand title).
 */
public class ThinkAnalyticsSearchResultAdapter extends RecyclerView.Adapter<ThinkAnalyticsSearchResultAdapter.ResultViewHolder> {

    private final List<IThinkAnalyticsSearchResultModel> items = new ArrayList<>();
    private final IRecyclerViewClickListener<IThinkAnalyticsSearchResultModel> clickListener;

    public ThinkAnalyticsSearchResultAdapter(IRecyclerViewClickListener<IThinkAnalyticsSearchResultModel> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clearing and then adding copies the results, so later changes to the caller's list do not
     * reach the rows until setData is called again. Every row is redrawn, even ones that did not
     * change.
     */
    public void setData(List<IThinkAnalyticsSearchResultModel> results) {
        items.clear();
        items.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        IThinkAnalyticsSearchResultModel item = items.get(position);
        holder.firstLine.setText(item.getNameByResultType());
        // An on-demand result shows its provider and a channel result shows nothing. Any other
        // result, such as a listing or recording, shows its channel name. isVod is checked first,
        // so a model that is both VOD and a channel shows its provider.
        String secondLine = item.isVod() ? item.getProviderName() : item.isChannel() ? "" : item.getChannelName();
        holder.secondLine.setText(secondLine);
        // Visibility is set on every bind in both directions because holders are recycled. Without
        // it, a row hidden for a channel result would stay hidden when reused for a listing.
        UiUtil.setVisibility(holder.secondLine, StringUtil.isEmpty(secondLine) ? View.GONE : View.VISIBLE);
        // If the picture fails to load, the on-demand fallback drawable is shown instead.
        ImageLoader.with(holder.itemView.getContext())
                .url(item.getAssociatedPicture())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .errorDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_fallback_on_demand))
                .into(holder.logo);
    }

    final class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView logo;
        final TextView firstLine;
        final TextView secondLine;

        ResultViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            firstLine = itemView.findViewById(R.id.first_line);
            secondLine = itemView.findViewById(R.id.second_line);
            // The adapter never uses the shared layout's third line or remove button, so hiding
            // them once when the holder is created covers every bind.
            UiUtil.setVisibility(itemView.findViewById(R.id.third_line), View.GONE);
            UiUtil.setVisibility(itemView.findViewById(R.id.remove), View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or the data has changed
            // before layout. Using it would make items.get fail.
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(view, position, items.get(position));
            }
        }
    }
}
