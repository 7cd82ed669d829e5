package com.ixnotec.dragon.toolkit.expansion.entries;

/**
 * A file stored (uncompressed) in an expansion file: its path there and where its bytes lie.
 */
public final class ExpansionFileEntry {
    public final String path;
    public final long offset;
    public final long length;

    public ExpansionFileEntry(String path, long offset, long length) {
        this.path = path;
        this.offset = offset;
        this.length = length;
    }
}
