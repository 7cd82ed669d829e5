/*
 * Gson model of an entitlement answer: whether access is granted, the reason if not, permissions,
 * products and an optional offline viewing block. The getters for the offline values fall back to
 * defaults when that block is absent, so callers need not check for it, and the product list is
 * never returned as null.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.viewmodel.rent.responses.ProductResponse;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IOffline;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EntitledInfoResponse implements Serializable {

    @SerializedName("entitled")
    private boolean entitled;
    @SerializedName("notEntitledReason")
    private String notEntitledReason;
    @SerializedName("id")
    private String id;
    @SerializedName("entitlementStartTime")
    private long entitlementStartTime = 0;
    @SerializedName("permissions")
    private String[] permissions;

    @SerializedName("offline")
    private OfflineViewingConfiguration offline;

    @SerializedName("products")
    private List<ProductResponse> mProducts;

    public boolean isEntitled() {
        return entitled;
    }

    public String getNotEntitledReason() {
        return notEntitledReason;
    }

    public String getId() {
        return id;
    }

    public long getEntitlementStartTime() {
        return entitlementStartTime;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public long getEAP() {
        // Returns 0 when no offline block was received, and callers cannot tell this apart from a
        // real zero expiry.
        if (offline == null) {
            return 0;
        }

        return offline.expiryAfterPlay();
    }

    public long getEAD() {
        if (offline == null) {
            return 0;
        }

        return offline.expiryAfterDownload();
    }

    /**
     * Returns a boxed Boolean so that a missing offline block yields null, which is distinct from
     * an explicit false.
     */
    public Boolean isOfflineEntitled() {
        if (offline == null) {
            return null;
        }

        return offline.entitled();
    }

    public long getLicenseDurationInMillis() {
        if (offline == null) {
            return 0;
        }
        return offline.licenseDurationInMillis();
    }

    @NonNull
    public List<ProductResponse> getProducts() {
        // Never returns null: an absent list becomes an empty immutable list, and a present one is
        // wrapped read-only. The wrapper still reflects later changes to the underlying list.
        if (mProducts == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(mProducts);
    }

    @Nullable
    public IOffline getOffline() {
        return offline;
    }

    /**
     * Offline block bound from the keys offlineEntitled, expiryAfterPlay, expiryAfterDownload and
     * licenseDuration; the last of these fills licenseDurationInMillis. Its only constructor is
     * private, so other classes do not create it directly.
     */
    static class OfflineViewingConfiguration implements IOffline {
        @SerializedName("offlineEntitled")
        boolean offlineEntitled;
        @SerializedName("expiryAfterPlay")
        long expiryAfterPlay;
        @SerializedName("expiryAfterDownload")
        long expiryAfterDownload;
        @SerializedName("licenseDuration")
        long licenseDurationInMillis;

        private OfflineViewingConfiguration() {
        }

        @Override
        public boolean entitled() {
            return offlineEntitled;
        }

        @Override
        public long expiryAfterDownload() {
            return expiryAfterDownload;
        }

        @Override
        public long expiryAfterPlay() {
            return expiryAfterPlay;
        }

        @Override
        public long licenseDurationInMillis() {
            return licenseDurationInMillis;
        }
    }

}
