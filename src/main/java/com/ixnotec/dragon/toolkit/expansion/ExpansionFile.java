package com.ixnotec.dragon.toolkit.expansion;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import com.ixnotec.dragon.toolkit.expansion.entries.ExpansionFileEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An application's expansion file: a zip whose stored entries are opened in place, as asset file
 * descriptors on a part of the file. Compressed entries are not listed. The local headers are
 * read in order, so an entry whose size follows its data (flag bit 3) ends the listing.
 */
public final class ExpansionFile {
    private final File file;
    private final List<ExpansionFileEntry> entries = new ArrayList<ExpansionFileEntry>();

    public ExpansionFile(String path) throws IOException {
        this.file = new File(path);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[30];
            long position = 0;
            while (position + header.length <= in.length()) {
                in.seek(position);
                in.readFully(header);
                if (le(header, 0, 4) != 0x04034b50L || (le(header, 6, 2) & 8) != 0) {
                    break;
                }
                long size = le(header, 18, 4);
                byte[] name = new byte[(int) le(header, 26, 2)];
                in.readFully(name);
                long data = position + header.length + name.length + le(header, 28, 2);
                if (le(header, 8, 2) == 0) {
                    entries.add(new ExpansionFileEntry(new String(name, StandardCharsets.UTF_8), data, size));
                }
                position = data + size;
            }
        }
    }

    private static long le(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * The entry at path, or null when there is none or the file can't be opened.
     */
    public AssetFileDescriptor openEntry(String path) {
        for (ExpansionFileEntry entry : entries) {
            if (entry.path.equals(path)) {
                try {
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    return new AssetFileDescriptor(descriptor, entry.offset, entry.length);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The entries whose path starts with prefix; "" lists all.
     */
    public ExpansionFileEntry[] listEntries(String prefix) {
        List<ExpansionFileEntry> found = new ArrayList<ExpansionFileEntry>();
        for (ExpansionFileEntry entry : entries) {
            if (entry.path.startsWith(prefix)) {
                found.add(entry);
            }
        }
        return found.toArray(new ExpansionFileEntry[0]);
    }
}
