/*
 * Binds a search section header with its title text and, when requested, a show-more button. When
 * the button is shown, the whole header row becomes clickable. The row's tag then holds a Pair of
 * the search type and the header text, so one shared listener can read both from the clicked view.
 * Layouts without the container or the button skip those steps.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.utils.UiUtil;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerText;
    private final View showMoreButton;
    private final View itemContainer;

    public SearchHeaderViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.view_search_section_header, parent, false));
        headerText = itemView.findViewById(R.id.header);
        showMoreButton = itemView.findViewById(R.id.show_more_button);
        itemContainer = itemView.findViewById(R.id.item);
    }

    public void bind(CharSequence text, Api.SearchV2.SEARCH_TYPE type, boolean showMoreButtonVisible, View.OnClickListener onClickListener, boolean keepOriginalWidth) {
        if (itemContainer != null) {
            UiUtil.setVisibility(itemContainer, View.VISIBLE);
            // The width is switched to wrap-content when requested but is never restored when the
            // flag is false, so a reused holder keeps its last width.
            if (keepOriginalWidth) {
                ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemContainer.setLayoutParams(params);
            }
        }

        headerText.setText(text);

        if (showMoreButton != null && showMoreButtonVisible) {
            UiUtil.setVisibility(showMoreButton, View.VISIBLE);
            itemView.setOnClickListener(onClickListener);
            itemView.setTag(new Pair<>(type, text));
        } else if (showMoreButton != null) {
            itemView.setOnClickListener(null);
            UiUtil.setVisibility(showMoreButton, View.INVISIBLE);
        }
    }

}
