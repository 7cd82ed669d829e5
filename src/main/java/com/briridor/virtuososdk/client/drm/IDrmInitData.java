package com.briridor.virtuososdk.client.drm;

import com.briridor.exoplayer.com.google.android.exoplayer.util.Assertions;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Initialization data for DRM schemes.
 */
public interface IDrmInitData {

  /**
   * Retrieves scheme specific initialization data for a given DRM scheme, identified by its UUID.
   *
   * @param uuid The DRM scheme's UUID.
   * @return Initialization data for the scheme, or null if there is none.
   */
  SchemeInitData get(UUID uuid);

  /**
   * Stores mapping from {@link UUID} to {@link SchemeInitData}.
   */
  final class Mapped implements IDrmInitData {

    /**
     * Keyed by scheme UUID; a later put for the same UUID replaces the earlier data.
     */
    private final Map<UUID, SchemeInitData> schemeInitDataMap;

    public Mapped() {
      schemeInitDataMap = new HashMap<>();
    }

    @Override
    public boolean equals(Object o) {
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Mapped other = (Mapped) o;
      // With sizes equal, every value here must match the other map's value for the same UUID. A
      // UUID absent there reads as null.
      if (schemeInitDataMap.size() != other.schemeInitDataMap.size()) {
        return false;
      }
      for (UUID uuid : schemeInitDataMap.keySet()) {
        if (!Util.areEqual(schemeInitDataMap.get(uuid), other.schemeInitDataMap.get(uuid))) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Hashes over the map's entries, so maps holding equal entries give equal codes.
      return schemeInitDataMap.hashCode();
    }

    @Override
    public SchemeInitData get(UUID schemeUuid) {
      return schemeInitDataMap.get(schemeUuid);
    }

    public void put(UUID schemeUuid, SchemeInitData data) {
      schemeInitDataMap.put(schemeUuid, data);
    }

  }

  /**
   * Stores initialization data for a specific DRM protection scheme.
   */
  final class SchemeInitData {

    /**
     * The mimeType of {@link #data}.
     */
    public final String mimeType;

    /**
     * The initialization data.
     */
    public final byte[] data;

    public SchemeInitData(String mimeType, byte[] data) {
      // equals and hashCode read the bytes of data, so both follow any later change to that
      // array's contents.
      this.mimeType = Assertions.checkNotNull(mimeType);
      this.data = Assertions.checkNotNull(data);
    }

    @Override
    public final boolean equals(Object obj) {
      if (!(obj instanceof SchemeInitData)) {
        return false;
      }
      // The instanceof test runs first, so a null argument returns false.
      if (obj == this) {
        return true;
      }
      SchemeInitData other = (SchemeInitData) obj;
      return mimeType.equals(other.mimeType) && Arrays.equals(data, other.data);
    }

    @Override
    public final int hashCode() {
      // Uses the same two fields as equals. Example: a mime hash of 5 and an array hash of 2 give
      // 5 + 31 * 2 = 67.
      return mimeType.hashCode() + 31 * Arrays.hashCode(data);
    }

  }
  
  /**
   * A {@link IDrmInitData} suitable for any DRM scheme.
   */
  final class Universal implements IDrmInitData {

    private SchemeInitData schemeInitData;

    public Universal(SchemeInitData schemeInitData) {
      this.schemeInitData = schemeInitData;
    }

    @Override
    public boolean equals(Object o) {
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Universal other = (Universal) o;
      return Util.areEqual(schemeInitData, other.schemeInitData);
    }

    @Override
    public int hashCode() {
      return schemeInitData == null ? 0 : schemeInitData.hashCode();
    }

    @Override
    public SchemeInitData get(UUID uuid) {
      // The UUID is ignored. Every scheme gets the same data, including null if this was
      // constructed with null.
      return schemeInitData;
    }

  }
  
}
