/*
 * Supplies the dialog's recycler list, one text row per HTML fragment. Each fragment is converted
 * to a Spanned once when it is added, and binding only sets that stored text on the row's
 * TextView.
 */
package com.ralrevex.horizon.ui;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class TermOfServiceHtmlAdapter extends RecyclerView.Adapter<TermOfServiceHtmlAdapter.TextViewHolder> {
    /**
     * Holds already-converted text, in the same order as the adapter positions used for scrolling
     * to a section.
     */
    private final List<Spanned> items = new ArrayList<>();

    /**
     * Null or empty input is dropped, so the item count grows only for real content.
     */
    public void addItem(String html) {
        if (html != null && !html.isEmpty()) {
            items.add(HtmlUtils.prepareHtmlItem(html));
        }
    }

    /**
     * Uses List.add(index), so position must lie between 0 and the current size inclusive, or an
     * IndexOutOfBoundsException is thrown.
     */
    public void addItem(String html, int position) {
        if (html != null && !html.isEmpty()) {
            items.add(position, HtmlUtils.prepareHtmlItem(html));
        }
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        UiUtil.setTextOrHide(holder.textView, items.get(position));
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_term_of_service_text, parent, false);
        return new TextViewHolder(view);
    }

    final class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }
}
