package com.ralrevex.horizon.ui.landing.lines;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;

import java.util.Objects;

/**
 * A line of a page (a lane of tiles, a carousel...), placed on screen by its position. Two lines
 * are equal when they are of the same kind and have the same id, so a newer line replaces the
 * line it is equal to.
 */
public abstract class AbstractLine {

    private final FragmentActivity fragmentActivity;
    private final String title;
    private final int positionOnScreen;
    private ISwimmingLinePresenter swimmingLinePresenter;

    protected AbstractLine(FragmentActivity fragmentActivity, String title, int positionOnScreen) {
        this.fragmentActivity = fragmentActivity;
        this.title = title;
        this.positionOnScreen = positionOnScreen;
    }

    public abstract ISwimmingLinePresenter createPresenter();

    public abstract String getId();

    /**
     * False hides the line: it has nothing to show.
     */
    public abstract boolean isCanBePresented();

    /**
     * True offers "show all", which opens the line in full.
     */
    public abstract boolean isCanBePresentedInFullMode();

    public abstract boolean isHaveHeader();

    public abstract void onShowAllClicked();

    /**
     * The presenter made by createPresenter, made once.
     */
    public ISwimmingLinePresenter getSwimmingLinePresenter() {
        if (swimmingLinePresenter == null) {
            swimmingLinePresenter = createPresenter();
        }
        return swimmingLinePresenter;
    }

    /**
     * Whether the line shows what the other shows; a line that cannot tell is shown anew.
     */
    public boolean areContentsTheSame(AbstractLine other) {
        return this == other;
    }

    public Context getContext() {
        return fragmentActivity;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public FragmentManager getFragmentManager() {
        return fragmentActivity.getSupportFragmentManager();
    }

    public String getTitle() {
        return title;
    }

    public int getPositionOnScreen() {
        return positionOnScreen;
    }

    @Nullable
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public boolean isNeedGridLayoutManager() {
        return false;
    }

    public int getGridSpanCount() {
        return 0;
    }

    /**
     * The line's page is shown: the line may update itself.
     */
    public void start() {
    }

    public void stop() {
    }

    public void registerReceivers() {
    }

    public void unregisterReceivers() {
    }

    /**
     * The whole line has come into view, its top left corner at this point of the screen.
     */
    public void onBecomeCompleteVisible(Point point) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && Objects.equals(getId(), ((AbstractLine) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getId());
    }
}
