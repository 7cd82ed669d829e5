/*
 * Shortens text to fit a pixel width, cutting at the end with an ellipsis, and remembers each
 * result in a static LRU cache that all callers share. The cache is limited by the byte length of
 * keys plus values, not by how many entries it holds.
 */
package com.ralrevex.horizon.ui.helper;

import android.text.TextPaint;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

public final class CustomEllipsizeHelper {

    /**
     * Cache budget in sizeOf units: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static int maxCacheSize = 2 * 1024 * 1024;

    private static LruCache<String, String> cache = new ByteSizeCache();

    private CustomEllipsizeHelper() {
        super();
    }

    public static String getCroppedText(final TextPaint textPaint, final String text, final float widthLine) {
        // Text that StringUtil treats as empty returns an empty string before the cache or the
        // paint is read.
        if (StringUtil.isEmpty(text)) {
            return "";
        }

        // Text, width, text size and typeface together form the key, so one text at two widths or
        // with two paints is cached twice.
        final String key = text + "|" + widthLine + "|" + textPaint.getTextSize() + "|" + textPaint.getTypeface();
        final String value = cache.get(key);

        if (value != null) {
            return value;
        } else {
            final String ellipsizeText = TextUtils.ellipsize(text, textPaint, widthLine, TextUtils.TruncateAt.END).toString();
            cache.put(key, ellipsizeText);

            return ellipsizeText;
        }
    }

    static final class ByteSizeCache extends LruCache<String, String> {

        public ByteSizeCache() {
            super(maxCacheSize);
        }

        /**
         * Weighs an entry by the default-charset byte length of its key and value, so a 40-byte
         * key with a 12-byte value uses 52 bytes of the budget.
         */
        @Override
        public final int sizeOf(final String key, final String value) {
            return key.getBytes().length + value.getBytes().length;
        }
    }
}
