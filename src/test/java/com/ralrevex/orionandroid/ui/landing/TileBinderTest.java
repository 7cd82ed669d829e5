/*
 * Binds on-demand tile items to a recording tile view and checks what reached it. A plain item
 * should give a title, poster, progress and watched label. An adult item should give no poster but
 * a rating text, and in edit mode a remove icon that removes the item.
 */
package com.ralrevex.orionandroid.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.VodTileItem;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileBinderTest {

    /**
     * Keeps what the binder sets instead of drawing it. progress starts at -1 so that an unset
     * progress can be told apart.
     */
    private static final class RecordingTileView extends IBasicTileView.Impl {
        String firstLine;
        String posterUrl;
        String adultText;
        int progress = -1;
        boolean watchedShown;
        View.OnClickListener removeListener;

        @Override
        public void setFirstLine(@Nullable String firstLine) {
            this.firstLine = firstLine;
        }

        @Override
        public void viewPoster(@Nullable String url, @NonNull IPosterViewDelegate posterViewDelegate) {
            posterUrl = url;
        }

        @Override
        public void setAdult(@NonNull String ratingText, @NonNull String detailsText, android.graphics.drawable.Drawable icon) {
            adultText = ratingText;
        }

        @Override
        public void setWatchProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void showWatchedLabel(@NonNull String watchedLabelText) {
            watchedShown = true;
        }

        @Override
        public void showRemoveIcon(View.OnClickListener onClickListener) {
            removeListener = onClickListener;
        }
    }

    /**
     * A fixed item whose show and episode posters differ, so the test can see which one the binder
     * picks; the portrait url is empty.
     */
    private static VodTileItem item(final boolean adult) {
        return new VodTileItem() {
            public String getName() { return "Film"; }
            public ITileTextLine getSecondLine() { return null; }
            public ITileTextLine getThirdLine() { return null; }
            public String getImageUrlPortrait() { return ""; }
            public String getShowPoster() { return "http://localhost/show.jpg"; }
            public String getEpisodePoster() { return "http://localhost/episode.jpg"; }
            public int getProgressPercent() { return 40; }
            public boolean isWatched() { return true; }
            public boolean isAvailable() { return true; }
            public boolean isLocked() { return false; }
            public boolean isAdult() { return adult; }
        };
    }

    @Test
    public void onDemandTileShowsTitleFirstPosterProgressAndWatchedLabel() {
        RecordingTileView tile = new RecordingTileView();

        new TileBinder(RuntimeEnvironment.getApplication()).bindOnDemand(item(false), tile, null);

        assertEquals("Film", tile.firstLine);
        // The show poster is chosen over the episode poster.
        assertEquals("http://localhost/show.jpg", tile.posterUrl);
        assertEquals(40, tile.progress);
        assertTrue(tile.watchedShown);
        // This non-adult item gets no adult rating text.
        assertNull(tile.adultText);
    }

    @Test
    public void adultTileHidesThePosterAndEditModeRemovesTheItem() {
        RecordingTileView tile = new RecordingTileView();
        // A one-element array lets the anonymous class set the flag.
        final boolean[] removed = {false};
        // Edit mode type 1, recording only removal. The test reads removeListener without a null
        // check, so binding in this mode must show the remove icon.
        IEditMode editMode = new IEditMode() {
            public int getEditModeType() { return 1; }
            public void onItemSelected() { }
            public void onItemUnselected() { }
            public void onItemRemoved() { removed[0] = true; }
        };

        new TileBinder(RuntimeEnvironment.getApplication()).bindOnDemand(item(true), tile, editMode);
        // The click listener is called with a null view.
        tile.removeListener.onClick(null);

        // An adult item gets no poster url, only the rating text.
        assertNull(tile.posterUrl);
        assertFalse(tile.adultText.isEmpty());
        assertTrue(removed[0]);
    }
}
