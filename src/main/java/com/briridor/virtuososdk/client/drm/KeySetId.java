package com.briridor.virtuososdk.client.drm;

import java.util.Arrays;

/**
 * The id of a set of offline keys, as MediaDrm returns it.
 */
public final class KeySetId {

    private final byte[] id;

    public KeySetId(byte[] id) {
        this.id = id;
    }

    public byte[] asBytes() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeySetId && Arrays.equals(id, ((KeySetId) o).id);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(id);
    }
}
