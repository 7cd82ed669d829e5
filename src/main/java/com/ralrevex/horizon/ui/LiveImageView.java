package com.ralrevex.horizon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrevex.horizon.ui.tiles.cache.BitmapModel;
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.imageloader.ImageLoader;

import kotlin.Unit;

/**
 * Shows the live still of a channel (a frame of its stream, fetched from the stream image URL),
 * or the channel logo when there is no still. Stills are kept in the memory cache with the time
 * they were fetched, and one is fetched again only when it is older than the update interval.
 */
public class LiveImageView extends AppCompatImageView implements ILiveImageView {

    @Nullable
    private String streamUrl;
    @Nullable
    private String logoUrl;
    @Nullable
    private MemoryCache memoryCache;

    public LiveImageView(Context context) {
        super(context);
    }

    public LiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(@Nullable CharSequence title) {
        setContentDescription(title);
    }

    public void setMemoryCache(@Nullable MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    /**
     * An empty stream URL shows the logo. Otherwise a cached still shows at once (the logo until
     * one comes) and a fresh one is fetched if the cached one is out of date.
     */
    public void setImageStreamUrl(@Nullable String streamUrl, @Nullable String logoUrl) {
        this.streamUrl = streamUrl;
        this.logoUrl = logoUrl;
        BitmapModel cached = getCached(streamUrl);
        if (cached != null) {
            setImageBitmap(cached.getBitmap());
        } else {
            showLogo();
        }
        updateImage(false);
    }

    /**
     * In milliseconds; 0 means stills are not refreshed.
     */
    public long getLiveStillImageUpdateInterval() {
        return HorizonConfig.getInstance().getLiveStillsUpdatePeriod();
    }

    /**
     * force fetches a new still even when the cached one is recent enough.
     */
    public void updateImage(boolean force) {
        final IServerTime serverTime = IServerTime.Impl.get();
        updateImage(force, new ICurrentTime() {
            @Override
            public long getServerTime() {
                return serverTime.getServerTime();
            }
        });
    }

    @Override
    public void updateImage(ICurrentTime serverTime) {
        updateImage(false, serverTime);
    }

    private void updateImage(boolean force, ICurrentTime serverTime) {
        final String url = streamUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final long now = serverTime.getServerTime();
        BitmapModel cached = getCached(url);
        long interval = getLiveStillImageUpdateInterval();
        if (!force && cached != null && (interval <= 0 || now - cached.getLastTimeUpdate() < interval)) {
            setImageBitmap(cached.getBitmap());
            return;
        }
        ImageLoader.with(getContext())
                .url(url)
                .skipMemoryCache(true)
                .successListener((Bitmap bitmap, Object model) -> {
                    if (memoryCache != null) {
                        memoryCache.put(url, bitmap, now);
                    }
                    // A still that comes after the view was bound to another channel is only cached.
                    if (url.equals(streamUrl)) {
                        setImageBitmap(bitmap);
                    }
                    return Unit.INSTANCE;
                })
                .getBitmap();
    }

    @Nullable
    private BitmapModel getCached(@Nullable String url) {
        return memoryCache != null && !TextUtils.isEmpty(url) ? memoryCache.get(url) : null;
    }

    private void showLogo() {
        if (TextUtils.isEmpty(logoUrl)) {
            setImageDrawable(null);
        } else {
            ImageLoader.with(getContext()).url(logoUrl).into(this);
        }
    }
}
