/*
 * Grid variant of the live tile that adds a live image view. It forwards the title, memory cache
 * and stream url to that view after the base class has handled them. Its onDraw also reports
 * startup timing: it reads the app-start and splash-dismiss timestamps from preferences and clears
 * them. When both were set, it vibrates briefly, broadcasts both durations in seconds, and stops
 * further drawing of this view.
 */
package com.ralrevex.horizon.ui.tiles.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.horizon.ui.LiveImageView;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;

public class LiveGridTileView extends LiveTileView {

    protected LiveImageView mLiveImageView;
    /**
     * Kept so onDraw can reach the vibrator service and send the broadcast.
     */
    private final Context context;

    public LiveGridTileView(Context context) {
        super(context);
        this.context = context;
    }

    public LiveGridTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LiveGridTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_live_grid_tile;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        super.onCreateView(context, attrs);
        mLiveImageView = findViewById(R.id.live_image);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PreferenceHelper.set("IS_STARTUP_TIME_SENDED", true);
        long secondLoadingTime = System.currentTimeMillis();
        long firstLoadingTime = PreferenceHelper.getLong("startAppTime", 0L);
        long splashScreenDisappearedTime = PreferenceHelper.getLong("splashScreenDisappeared", 0L);
        // Zeroing both stored timestamps means only the first draw after they are recorded sends
        // the report, because later draws read zeros and skip it.
        PreferenceHelper.set("startAppTime", 0L);
        PreferenceHelper.set("splashScreenDisappeared", 0L);
        if (firstLoadingTime != 0 && splashScreenDisappearedTime != 0) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100L);
            Intent intent = new Intent("action_loading_time");
            // Example: app start at 1000 ms, splash dismissed at 3500 ms and this draw at 4200 ms
            // give 2.5 and 0.7 seconds.
            intent.putExtra("firstLoadingTime", (double) (splashScreenDisappearedTime - firstLoadingTime) / 1000d);
            intent.putExtra("secondLoadingTime", (double) (secondLoadingTime - splashScreenDisappearedTime) / 1000d);
            context.sendBroadcast(intent);
            // Sets willNotDraw, so the view system skips this view's onDraw from then on.
            setWillNotDrawTile(true);
        }
    }

    @Override
    public void setFirstLine(@Nullable String text, String contentDescription) {
        // Each override calls the base first and then copies the value onto the live image view,
        // which is null before onCreateView.
        super.setFirstLine(text, contentDescription);
        mLiveImageView.setTitle(text);
    }

    @Override
    public void setMemoryCache(MemoryCache memoryCache) {
        super.setMemoryCache(memoryCache);
        mLiveImageView.setMemoryCache(memoryCache);
    }

    @Override
    public void viewLiveImage(@Nullable String url, @Nullable String channelId) {
        super.viewLiveImage(url, channelId);
        mLiveImageView.setImageStreamUrl(url, channelId);
    }

}
