/*
 * Shows the pages of a profile flow one at a time inside this frame, using the given
 * FragmentManager. showPages stores the list and starts at the first page. showNextPage and
 * skipPage move the position forward, and each move swaps in a freshly created fragment.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of a profile flow one at a time, in this view, from the first.
 */
public class VirtualProfilesView extends FrameLayout {

    private final List<IVirtualProfilePage<Fragment>> pages = new ArrayList<>();
    @Nullable
    private FragmentManager fragmentManager;
    private int currentPage;

    public VirtualProfilesView(@NonNull Context context) {
        this(context, null);
    }

    public VirtualProfilesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The fragment transaction places pages by container id, so a view built without an id in
        // XML is given a generated one.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
    }

    public void showPages(FragmentManager fragmentManager, List<IVirtualProfilePage<Fragment>> pages) {
        this.fragmentManager = fragmentManager;
        this.pages.clear();
        this.pages.addAll(pages);
        currentPage = 0;
        showCurrentPage();
    }

    public void showNextPage() {
        skipPage(1);
    }

    /**
     * Moves on by the given number of pages; past the last page nothing changes.
     */
    public void skipPage(int pageSkipAmount) {
        // With 4 pages and the current page at 2, skipping 2 gives 4, which is not below 4, so
        // nothing changes.
        if (currentPage + pageSkipAmount < pages.size()) {
            currentPage += pageSkipAmount;
            showCurrentPage();
        }
    }

    public boolean isNextPageLast() {
        // With 3 pages and the current page at 1, the check is 2 == 2, which is true.
        return currentPage + 1 == pages.size() - 1;
    }

    private void showCurrentPage() {
        // Before showPages has run, or with no pages, nothing is shown.
        if (fragmentManager == null || pages.isEmpty()) {
            return;
        }
        // createPage is called on every move, so each visit gets a new fragment.
        // commitAllowingStateLoss lets the swap happen after state is saved, but then this change
        // may be lost on restore.
        fragmentManager.beginTransaction()
                .replace(getId(), pages.get(currentPage).createPage())
                .commitAllowingStateLoss();
    }
}
