/*
 * Base for live tiles. It looks up two text lines, a progress bar, a third-party app icon and a
 * provider logo in onCreateView, and the setters write straight into those views. Subclasses
 * choose the layout and may override the image and cache hooks, which do nothing here. Status
 * icons go to whichever line currently shows text, preferring the second line, so set the lines
 * before calling showAdult, showReplayIcon or showOutOfHomeIcon.
 */
package com.ralrevex.horizon.ui.tiles.live;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrevex.horizon.ui.LiveAssetProgressBar;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.basic.ITileTextLineView;
import com.ralrevex.horizon.ui.tiles.basic.TileTextLineView;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.ui.base.InflateFrameLayout;

public abstract class LiveTileView extends InflateFrameLayout implements ILiveTileView {

    private TileTextLineView firstLine;
    private TileTextLineView secondLine;
    private LiveAssetProgressBar progressBar;
    private AppCompatImageView thirdPartyIcon;
    private ProviderLogoView providerLogo;

    public LiveTileView(Context context) {
        super(context);
    }

    public LiveTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ITileTextLineView getActiveLine() {
        // If the second line has text it gets the icon; otherwise the first line does, even when
        // both lines are empty.
        return secondLine.containsText() ? secondLine : firstLine;
    }

    @Override
    public void clearLines() {
        // Resets text, icon code 0 and accessibility text on both lines, so nothing from the
        // previous binding remains.
        firstLine.setText(null);
        secondLine.setText(null);
        firstLine.setIcon(0);
        secondLine.setIcon(0);
        firstLine.setContentDescription(null);
        secondLine.setContentDescription(null);
    }

    @Override
    public abstract int getViewLayout();

    @Override
    public void hideThirdPartyIcon() {
        thirdPartyIcon.setVisibility(GONE);
    }

    @Override
    public void setFirstLine(@Nullable String text, String contentDescription) {
        firstLine.setText(text);
        firstLine.setContentDescription(contentDescription);
    }

    @Override
    public void setSecondLine(@Nullable String text, String contentDescription) {
        secondLine.setText(text);
        secondLine.setContentDescription(contentDescription);
    }

    @Override
    public void setWatchProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void setWatchProgressInterval(@NonNull Long round, @NonNull Long maxProgress) {
        progressBar.setProgressInterval(round, maxProgress);
    }


    @Override
    public void showAdult() {
        // Icon codes are plain ints: this method passes 1, showReplayIcon passes 2 and
        // showOutOfHomeIcon passes 3, while clearLines resets to 0.
        getActiveLine().setIcon(1);
    }

    @Override
    public void showOutOfHomeIcon() {
        getActiveLine().setIcon(3);
    }

    @Override
    public void showReplayIcon() {
        getActiveLine().setIcon(2);
    }

    @Override
    public void showThirdPartyIcon() {
        thirdPartyIcon.setVisibility(VISIBLE);
    }

    @Override
    public void viewLiveImage(@Nullable String url, @Nullable String channelId) {
        //implement if necessary
    }

    @Override
    public void viewChannelLogo(@Nullable String provider, @Nullable String channel) {
        // The channel name is followed by a space and the localized channel label, and a null
        // channel is concatenated as the text null.
        String contentDescription = channel + " " + getContext().getString(R.string.ACCESSIBILITY_CHANEL);
        providerLogo.setContentDescription(contentDescription);
        providerLogo.showProvider(provider, channel);
    }

    @Override
    public void setMemoryCache(MemoryCache memoryCache) {

    }

    @Override
    public void setWillNotDrawTile(boolean isReadyForUse) {
        // Passing true sets willNotDraw, which tells the view system this view draws nothing
        // itself, so its onDraw is skipped.
        setWillNotDraw(isReadyForUse);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        firstLine = findViewById(R.id.first_line);
        secondLine = findViewById(R.id.second_line);
        progressBar = findViewById(R.id.tile_progress);
        thirdPartyIcon = findViewById(R.id.streamed_via_external_app_logo);
        providerLogo = findViewById(R.id.providerLogoView);
    }
}
