package com.briridor.virtuososdk.utility;

import android.content.Context;
import android.os.StatFs;

import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;

import java.io.File;

/**
 * Storage left for a client's downloads, as read on the last update: the smaller of what the
 * maximum storage setting leaves beside the downloads already stored, and what the disk has free
 * beyond the headroom setting. Settings are in MB; the result is in bytes.
 */
public final class ClientStorageInfo {

    private static final double MB = 1024.0 * 1024.0;

    private final Context context;
    private final Settings settings;
    private double available;

    public ClientStorageInfo(String authority, Context context, RegistryInstance registry, Settings settings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
    }

    /** Reads the disk and the stored downloads again. */
    public synchronized void update() {
        String mediaPath = CommonUtil.Directory.getExpectedMediaPath(context);
        File media = mediaPath == null ? null : new File(mediaPath);
        double used = media == null ? 0 : sizeOf(media);
        File existing = media;
        while (existing != null && !existing.exists()) existing = existing.getParentFile();
        double free = existing == null ? 0 : new StatFs(existing.getPath()).getAvailableBytes();
        // a negative maximum (the app's -1) sets no maximum
        double byMaximum = settings.getMaxStorageAllowed() < 0 ? Double.MAX_VALUE : settings.getMaxStorageAllowed() * MB - used;
        double byHeadroom = free - settings.getHeadroom() * MB;
        available = Math.max(0, Math.min(byMaximum, byHeadroom));
    }

    /** Bytes that downloads may still use. */
    public synchronized double getAvailable() {
        return available;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }
}
