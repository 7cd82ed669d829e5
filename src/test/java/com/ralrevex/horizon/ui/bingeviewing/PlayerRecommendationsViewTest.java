/*
 * Checks PlayerRecommendationsView.setPlayerRecommendationLine. Setting a line whose id matches
 * the one shown keeps the adapter at one item, and a line that cannot be presented leaves it with
 * none. Line is a minimal AbstractLine whose id and presentability come from its constructor; its
 * presenter creates empty view holders and binds nothing, because the test only counts items.
 */
package com.ralrevex.horizon.ui.bingeviewing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerRecommendationsViewTest {

    @Test
    public void aLineReplacesTheLineWithItsIdAndGoesWhenItHasNothingToShow() {
        PlayerRecommendationsView view = new PlayerRecommendationsView(RuntimeEnvironment.getApplication());

        view.setPlayerRecommendationLine(new Line("recommended", true));
        assertEquals(1, view.getAdapter().getItemCount());

        // The same id "recommended" again keeps the count at 1, so the line replaces the old one
        // instead of being appended.
        view.setPlayerRecommendationLine(new Line("recommended", true));
        assertEquals(1, view.getAdapter().getItemCount());

        // The same id, but not presentable, takes the count to 0: the line goes instead of
        // replacing the old one.
        view.setPlayerRecommendationLine(new Line("recommended", false));
        assertEquals(0, view.getAdapter().getItemCount());
    }

    /**
     * Only getId and isCanBePresented depend on the constructor; full mode and the header are
     * always false, and onShowAllClicked does nothing.
     */
    private static final class Line extends AbstractLine {
        private final String id;
        private final boolean presentable;

        Line(String id, boolean presentable) {
            // Nothing in the test reads the values passed to the superclass.
            super(null, "", 0);
            this.id = id;
            this.presentable = presentable;
        }

        @Override
        public ISwimmingLinePresenter createPresenter() {
            // Each holder wraps a bare View made from the parent's context.
            return new ISwimmingLinePresenter<Line, RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                    };
                }

                @Override
                public void onBindHolder(RecyclerView.ViewHolder holder, Line line) {
                }
            };
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public boolean isCanBePresented() {
            return presentable;
        }

        @Override
        public boolean isCanBePresentedInFullMode() {
            return false;
        }

        @Override
        public boolean isHaveHeader() {
            return false;
        }

        @Override
        public void onShowAllClicked() {
        }
    }
}
