package com.ralrevex.orionandroid.network.api;

import androidx.annotation.Nullable;

import by.istin.android.xcore.source.DataSourceRequest;

/**
 * A page of results as the back office takes it in the "range" parameter: a 1-based, inclusive
 * "start-end" pair, for example "1-20".
 */
public final class Range {

    public static final int DEFAULT_SIZE = 20;

    private static final String PARAM = "range";
    private static final String SEPARATOR = "-";

    private final int start;
    private final int end;

    private Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The first page of the default size.
     */
    public static Range create() {
        return create(DEFAULT_SIZE);
    }

    /**
     * The first count items.
     */
    public static Range create(int count) {
        return create(1, count);
    }

    public static Range create(int start, int end) {
        return new Range(start, end);
    }

    public static Range createSingle() {
        return create(1, 1);
    }

    /**
     * The range of the request, from its "range" parameter or its URI; null when it has none or it
     * can't be read.
     */
    @Nullable
    public static Range parse(DataSourceRequest request) {
        String value = request.getParam(PARAM);
        if (value == null && request.getUri() != null) {
            value = request.getRequestUri().getQueryParameter(PARAM);
        }
        if (value == null) {
            return null;
        }
        String[] parts = value.split(SEPARATOR);
        if (parts.length != 2) {
            return null;
        }
        try {
            return create(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The 0-based index of the request's first item: "21-40" gives 20; 0 without a range.
     */
    public static int parseAndGetStart(DataSourceRequest request) {
        Range range = parse(request);
        return range == null ? 0 : range.start - 1;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int length() {
        return end - start + 1;
    }

    /**
     * The page after this one, of the same length.
     */
    public Range next() {
        return create(end + 1, end + length());
    }

    /**
     * A range of one item.
     */
    public boolean isFirstItem() {
        return start == end;
    }

    /**
     * A range that starts at the first item, as a first page does.
     */
    public boolean isDefault() {
        return start == 1;
    }

    public String getValue() {
        return start + SEPARATOR + end;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
