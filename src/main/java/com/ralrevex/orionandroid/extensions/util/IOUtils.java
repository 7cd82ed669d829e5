/*
 * Stream helpers: close overloads that swallow close failures, byte copying through a 4 KB buffer,
 * and reading text line by line into a String.
 */
package com.ralrevex.orionandroid.extensions.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;

public class IOUtils {

    public static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * ObjectInput and ObjectOutput are AutoCloseable but not Closeable, so they need their own
     * overloads. These swallow any Exception, not only IOException.
     */
    public static void close(ObjectInput closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    public static void close(ObjectOutput closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Closes the file stream it opens but leaves input open for the caller. An existing file is
     * overwritten.
     */
    public static long copy(InputStream input, File file) throws IOException {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            return copy(input, output);
        } finally {
            close(output);
        }
    }

    public static long copy(final InputStream input, final OutputStream output) throws IOException {
        return copy(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Returns the total number of bytes copied: reads of 4096, 4096 and 1808 bytes return 10000.
     * Neither stream is closed or flushed.
     */
    public static long copy(final InputStream input, final OutputStream output, byte[] buffer) throws IOException {
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Line terminators are dropped, so "a\nb" becomes "ab". The reader is not closed.
     */
    public static String toString(BufferedReader bufferedReader) throws IOException {
        final StringBuilder stringBuilder = new StringBuilder(1024 * 4);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    /**
     * Appends "\n" after every line, the last one included, so "a\r\nb" becomes "a\nb\n". It
     * decodes with the platform default charset and closes the caller's stream on every path.
     */
    public static String toString(InputStream in) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            isr = new InputStreamReader(in);
            bufferedReader = new BufferedReader(isr);
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } finally {
            close(in);
            close(isr);
            close(bufferedReader);
        }
        return stringBuilder.toString();
    }
}
