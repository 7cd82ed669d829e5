/*
 * Wraps the byte array of a DRM session id so that equals and hashCode compare its contents, which
 * lets ids serve as map keys.
 */
package com.briridor.virtuososdk.client.drm;

import java.util.Arrays;

/**
 * The id of an open DRM session.
 */
public final class SessionId {

    private final byte[] id;

    public SessionId(byte[] id) {
        this.id = id;
    }

    public byte[] asBytes() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element, and two null ids count as equal.
        return o instanceof SessionId && Arrays.equals(id, ((SessionId) o).id);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(id);
    }
}
