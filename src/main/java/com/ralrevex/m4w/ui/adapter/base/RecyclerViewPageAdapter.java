/*
 * An adapter whose list is built from pages, with each page model mapped to the start index and
 * size of its items. Items are added or replaced only a page at a time through the page overloads.
 * The plain addData and setData overloads throw IllegalStateException.
 */
package com.ralrevex.m4w.ui.adapter.base;

import com.ralrevex.m4w.core.models.IPageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RecyclerViewPageAdapter<ViewHolder extends BaseRecyclerViewVH, Model> extends BaseRecyclerViewAdapter<ViewHolder, Model> {
    /**
     * Keyed by page model, so lookups rely on that type's equals and hashCode.
     */
    private final Map<IPageModel, PageRange> pageRanges = new HashMap<>();

    public RecyclerViewPageAdapter() {
    }

    public RecyclerViewPageAdapter(final List<Model> data, final IPageModel pageModel) {
        super(data);
        // The first page covers indexes 0 up to the size of the list passed in.
        pageRanges.put(pageModel, new PageRange(0, data.size()));
    }

    @Deprecated
    @Override
    public final void addData(final List<Model> data) {
        throw new IllegalStateException("Method addData(..) doesn't supported.");
    }

    @Deprecated
    @Override
    public void addData(final List<Model> data, final int from) {
        throw new IllegalStateException("Method addData(..) doesn't supported.");
    }

    public void addData(final List<Model> data, final IPageModel pageModel) {
        // Adding a page that is already present throws; setData with the page replaces its items
        // instead.
        if (pageRanges.containsKey(pageModel)) {
            throw new IllegalStateException("Can't add data with exists page");
        }
        pageRanges.put(pageModel, new PageRange(getItemCount(), data.size()));
        super.addData(data);
    }

    @Deprecated
    @Override
    public void setData(final List<Model> data) {
        throw new IllegalStateException("Method setData(..) doesn't supported.");
    }

    public void setData(final List<Model> data, final IPageModel pageModel) {
        if (pageRanges.containsKey(pageModel)) {
            final PageRange range = pageRanges.get(pageModel);
            // Clearing the sub list view removes the page's old items from the backing list. The
            // new items are then inserted at the same start index, and the pages after it move by
            // the change in size.
            getData().subList(range.startIndex, range.startIndex + range.count).clear();
            notifyItemRangeRemoved(range.startIndex, range.count);
            super.addData(data, range.startIndex);
            // Example: pages start at 0 (3 items), 3 (4 items) and 7 (2 items). Replacing the
            // second page with 6 items moves the third page's start from 7 to 9, while the first
            // page, which starts earlier, stays where it is.
            for (final PageRange other : pageRanges.values()) {
                if (other.startIndex > range.startIndex) {
                    other.startIndex += data.size() - range.count;
                }
            }
            range.count = data.size();
        } else {
            // A page not seen before is appended at the current end of the list.
            pageRanges.put(pageModel, new PageRange(getItemCount(), data.size()));
            super.addData(data);
        }
    }

    /**
     * The fields are mutable so that setData can shift starts and resize counts in place inside
     * the map.
     */
    final class PageRange {
        int startIndex;
        int count;

        PageRange(final int startIndex, final int count) {
            this.startIndex = startIndex;
            this.count = count;
        }
    }
}
