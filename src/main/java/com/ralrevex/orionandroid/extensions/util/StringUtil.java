package com.ralrevex.orionandroid.extensions.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.extensions.common.IFunction;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class StringUtil {

    public static final String[] STRING_ARRAY = new String[0];

    private StringUtil() {
    }

    public static String addQuote(final String value) {
        return "\"" + value + "\"";
    }

    public static String capitalize(final String value) {
        if (isEmpty(value)) {
            return value;
        }
        return String.valueOf(Character.toTitleCase(value.charAt(0))) + value.substring(1);
    }

    public static String capitalizeEachWord(final String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        final char[] arr = value.toLowerCase().toCharArray();
        boolean capitalizeNext = false;

        for (int i = 0; i < arr.length; i++) {
            final char currentChar = arr[i];
            if (!capitalizeNext && Character.isLetter(currentChar)) {
                arr[i] = Character.toUpperCase(currentChar);
                capitalizeNext = true;
            } else if (Character.isWhitespace(currentChar) || currentChar == '.' || currentChar == '\'') {
                capitalizeNext = false;
            }
        }
        return new String(arr);
    }

    public static int compare(final String str1, final String str2) {
        if (str1 == null) {
            return str2 == null ? 0 : -1;
        }
        if (str2 == null) {
            return 1;
        }
        return str1.compareTo(str2);
    }

    /**
     * A case insensitive "contains" search
     *
     * @param longer - a String that may be the longer string
     * @param shorter - a String that may be the shorter string
     * @return true if shorter substring is contained in longer string
     */
    public static boolean containsIgnoreCase(final String longer, final String shorter) {
        final int sl = shorter.length();
        if (sl == 0) {
            return true;
        }
        final char firstLo = Character.toLowerCase(shorter.charAt(0));
        final char firstUp = Character.toUpperCase(shorter.charAt(0));

        for (int i = longer.length() - sl; i >= 0; i--) {
            final char ch = longer.charAt(i);
            if (ch != firstLo && ch != firstUp) {
                continue;
            }
            if (longer.regionMatches(true, i, shorter, 0, sl)) {
                return true;
            }
        }
        return false;
    }

    public static int countMatches(final String text, final String findStr) {
        if (isEmpty(text) || isEmpty(findStr)) {
            return 0;
        }
        int count = 0;
        int start = 0;
        int end;
        while ((end = text.indexOf(findStr, start)) != -1) {
            count++;
            start = end + findStr.length();
        }
        return count;
    }

    public static String firstOrNull(final List<String> list) {
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    public static String format(final String text, final Object ... args) {
        return String.format(Locale.ENGLISH, text, args);
    }

    public static byte[] getBytes(final String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static List<String> getSplitedListByDotWithCommaFromString(final String incomingString) {
        final List<String> result = new ArrayList<>();
        if (incomingString != null) {
            result.addAll(Arrays.asList(incomingString.split(";")));
        }

        return result;
    }

    public static @NonNull String getStringResource(final String identifier, final Context context) {
        final String resource = getStringResourceOrNull(identifier, context);
        if (resource == null) {
            return "[" + identifier + "]";
        }
        return resource;
    }

    public static @Nullable String getStringResourceOrNull(final String identifier, final Context context) {
        if (context == null) {
            return null;
        }
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier(identifier, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public static boolean isAllNotEmpty(final CharSequence... values) {
        for (final CharSequence value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(final Object value) {
        return value == null || "".equals(value);
    }

    public static boolean isEquals(final String thisString, final Object anObject) {
        if (thisString == null) {
            return anObject == null;
        }
        return thisString.equals(anObject);
    }

    public static boolean isEqualsIgnoreCase(final String thisString, final String anotherString) {
        if (thisString == null) {
            return anotherString == null;
        }
        return thisString.equalsIgnoreCase(anotherString);
    }

    public static boolean isNotEmpty(final CharSequence value) {
        return value != null && value.length() > 0;
    }

    public static boolean isNumeric(final String number) {
        try {
            return number.matches("\\d+");
        } catch (final Exception ignored) {
            return false;
        }
    }

    public static String join(final CharSequence delimiter, final boolean notNull, final Object ... elements) {
        final String result;
        if (notNull) {
            final List<Object> list = new ArrayList<>();
            for (final Object element : elements) {
                if (!isEmpty(element)) {
                    list.add(element);
                }
            }
            result = joinAll(delimiter, list.toArray(new Object[list.size()]));
        } else {
            result = joinAll(delimiter, elements);
        }
        return result;
    }

    public static String joinAll(final CharSequence delimiter, final CharSequence prefix, final CharSequence suffix, final Object ... elements) {
        final StringBuilder builder = new StringBuilder();
        boolean firstNotNullValue = true;
        for (final Object value : elements) {
            if (firstNotNullValue) {
                firstNotNullValue = false;
            } else {
                builder.append(delimiter);
            }
            if (value instanceof Object[]) {
                final Object[] objects = (Object[]) value;
                builder.append("[");
                builder.append(joinAll(",", prefix, suffix, objects));
                builder.append("]");
            } else {
                if (isNotEmpty(prefix)) {
                    builder.append(prefix);
                }
                builder.append(value);
                if (isNotEmpty(suffix)) {
                    builder.append(suffix);
                }
            }
        }
        return builder.toString();
    }

    public static String joinAll(final CharSequence delimiter, final Object ... elements) {
        return joinAll(delimiter, null, null, elements);
    }

    public static <T> String mapJoin(final CharSequence delimiter, final Iterable<T> values, final boolean notNull) {
        return mapJoin(delimiter, values, notNull, null);
    }

    public static <T, R> String mapJoin(final CharSequence delimiter, final Iterable<T> values, final boolean notNull, final IFunction<T, R> function) {
        final StringBuilder builder = new StringBuilder();
        if (values != null && values.iterator().hasNext()) {
            for (final Iterator<T> iterator = values.iterator(); iterator.hasNext(); ) {
                Object next = function != null ? function.apply(iterator.next()) : iterator.next();
                while (notNull && next == null && iterator.hasNext()) {
                    next = function != null ? function.apply(iterator.next()) : iterator.next();
                }
                if (notNull && next == null) {
                    break;
                }
                builder.append(next).append(delimiter);
            }
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - delimiter.length()) : builder.toString();
    }

    public static String newString(final byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String removeForbiddenUtf8Characters(final String text) {
        return text.replaceAll("[^\\u0000-\\uFFFF]", "");
    }

    public static String replaceForbiddenFileNameChars(final String source, final String replacement) {
        if (isEmpty(source)) {
            return null;
        }
        return source.replaceAll("[^a-zA-Z0-9\\.\\-]", replacement);
    }

    public static String stringAfter(final String str, final String separator) {
        if (str == null) {
            return null;
        }
        final int pos = str.indexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(pos + separator.length());
    }

    public static String[] toStringArray(final Object... object) {
        if (object == null || object.length == 0) {
            return STRING_ARRAY;
        }
        final String[] result = new String[object.length];
        for (int i = 0; i < object.length; i++) {
            result[i] = String.valueOf(object[i]);
        }
        return result;
    }

    public static SpannableStringBuilder trimByString(final SpannableStringBuilder fullText, final String endText) {
        String fullTextString = fullText.toString();
        final int endTextLength = endText.length();
        if (fullTextString.startsWith(endText)) {
            fullText.delete(0, endTextLength);
            fullTextString = fullText.toString();
        }
        final int lastPos = fullText.length();
        if (fullTextString.endsWith(endText)) {
            fullText.delete(lastPos - endTextLength, lastPos);
        }
        return fullText;
    }
}
