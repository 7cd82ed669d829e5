/*
 * Holds the per-asset download state on top of DownloadItemBase and exposes it through IEngVAsset
 * getters and setters: source URL, identifier, sizes, status codes, retry and error counters,
 * availability window, expiry values, custom headers and the last permission response. Setters for
 * the identifier, URL and error count validate their input and throw IllegalArgumentException,
 * while the size and expiry setters turn negatives into -1. Progress is worked out on read from
 * the current size against the expected size or, failing that, the content length. The whole state
 * crosses a Parcel through writeToParcel and readFromParcel, which must keep the same field order.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Being abstract, it is only instantiated through subclasses, which choose among the no-arg,
 * type/subtype and Parcel constructors.
 */
abstract class AbstractVirtuosoAsset extends DownloadItemBase implements IEngVAsset {

    String assetUrl;
    long completionTime;
    long errorCount;
    String assetId;
    /**
     * The "" initializer is overwritten with null by both non-Parcel constructors, and with the
     * parcelled value by readFromParcel, so a freshly built asset reports no feed until
     * setFeedUuid is called.
     */
    String feedUuid = "";
    String metadata;
    int downloadStatus = 0;
    int contentState = 0;
    IAssetPermission permission;
    /**
     * Starts at 0, but setExpectedSize stores -1 for negatives; getFractionComplete tests total <=
     * 0, so it treats both values as unknown.
     */
    double expectedSize = 0;
    boolean pending = true;
    int lastStatusCode = 0;
    int retryCount = 0;
    /**
     * -1 marks an unknown length; getFractionComplete only uses this value when expectedSize is
     * not positive.
     */
    double contentLength = -1;
    /**
     * Read through getCurrentSize, which reports negatives as 0, while getFractionComplete,
     * toString and writeToParcel read the stored value directly.
     */
    CommonUtil.AtomicDouble currentSize = new CommonUtil.AtomicDouble(0);
    long firstPlayTime;
    long startWindow = 0;
    /**
     * With startWindow at 0 and endWindow at Long.MAX_VALUE, a new asset carries the widest
     * possible window until the setters narrow it.
     */
    long endWindow = Long.MAX_VALUE;
    /**
     * ead and eap use -1 as the not-set value, and their setters map any negative input to that
     * same -1.
     */
    long ead = -1;
    long eap = -1;
    boolean autoCreated = false;
    boolean subscribed = false;
    String customHeadersJson;
    /**
     * assetDownloadLimit and downloadPermissionCode start at -1, and their setters store whatever
     * they receive without range checks.
     */
    int assetDownloadLimit = -1;
    int downloadPermissionCode = -1;

    AbstractVirtuosoAsset() {
        super();
        feedUuid = null;
    }

    AbstractVirtuosoAsset(int type, int subtype) {
        super(type, subtype);
        feedUuid = null;
    }

    /**
     * Field initializers run first and are then overwritten by readFromParcel, which must consume
     * exactly what writeToParcel produced.
     */
    public AbstractVirtuosoAsset(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public boolean autoCreated() {
        return autoCreated;
    }

    @Override
    public String customHeaderString() {
        return customHeadersJson;
    }

    @Override
    public String feedUuid() {
        return feedUuid;
    }

    @Override
    public int getAssetDownloadLimit() { return assetDownloadLimit; }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public String getAssetURL() {
        return assetUrl;
    }

    @Override
    public String getBase64AssetPermission() {
        // Uses the same Base64 encoding that writeToParcel uses to ship the permission; a null
        // permission is passed to the serializer unchanged.
        return Common.Base64Serialization.serialize(permission);
    }

    @Override
    public long getCompletionTime() {
        return completionTime;
    }

    @Override
    public double getContentLength() {
        return contentLength;
    }

    @Override
    public int getContentState() {
        return contentState;
    }

    @Override
    public double getCurrentSize() {
        double value = currentSize.get();
        // A negative stored size reads back as 0; for example, -1 is reported as 0.
        return value < 0 ? 0 : value;
    }

    @Override
    public Bundle getCustomHeaders() {
        // Rebuilds a Bundle from the JSON string kept under the "headers" key, so the result is
        // derived from that string and is not the Bundle given to setCustomHeaders.
        return CommonUtil.jsonStringToBundle(customHeadersJson, "headers");
    }

    @Override
    public int getDownloadPermissionCode() {
        return downloadPermissionCode;
    }

    @Override
    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public long getEad() {
        return ead;
    }

    @Override
    public long getEap() {
        return eap;
    }

    @Override
    public long getEndWindow() {
        return endWindow;
    }

    @Override
    public long getErrorCount() {
        return errorCount;
    }

    @Override
    public double getExpectedSize() {
        return expectedSize;
    }

    @Override
    public long getFirstPlayTime() {
        return firstPlayTime;
    }

    @Override
    public double getFractionComplete() {
        // fall back to the content length when no expected size is known
        double total = getExpectedSize();
        if(total <= 0) {
            total = getContentLength();
        }

        // Example: expectedSize -1, contentLength 2000 and currentSize 500 give a total of 2000
        // and a fraction of 0.25; when both totals are <= 0 the result is 0.0 and no division
        // happens.
        return total <= 0 ? 0.0 : (currentSize.get() / total);
    }

    @Override
    public int getLastStatusCode() {
        return lastStatusCode;
    }

    @Override
    public String getMetadata() {
        return metadata;
    }

    @Override
    public long getStartWindow() {
        return startWindow;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public IAssetPermission getLastPermissionResponse() {
        return permission;
    }

    @Override
    public String getPermissionResponseString()
    {
        // Returns the permission object's own toString, or null when no permission response has
        // been stored.
        if ( permission != null)
            return permission.toString();
        return null;
    }

    @Override
    public int retryCount() {
        return retryCount;
    }

    @Override
    public void setAssetDownloadLimit(int assetDownloadLimit) {
        this.assetDownloadLimit = assetDownloadLimit;
    }

    @Override
    public void setAssetId(String aAssetId) {
        // TextUtils.isEmpty treats null and "" alike, so both are rejected.
        if (TextUtils.isEmpty(aAssetId)) {
            throw new IllegalArgumentException("aAssetId must be provided");
        }
        assetId = aAssetId;
    }

    @Override
    public void setAssetUrl(String aAssetUrl) {
        if (TextUtils.isEmpty(aAssetUrl)) {
            throw new IllegalArgumentException("aAssetUrl must be provided");
        }

        try {
            // The URL object is built only to check the syntax and is then discarded; a
            // scheme-less string such as "videos/a.mp4" throws MalformedURLException, and the
            // original string is stored unchanged.
            URL u = new URL(aAssetUrl);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("aAssetUrl must be a valid URL");
        }

        assetUrl = aAssetUrl;
    }

    @Override
    public void setAutoCreated(boolean autoCreated) {
        this.autoCreated = autoCreated;
    }

    @Override
    public void setCompletionTime(long completionTime) {
        this.completionTime = completionTime;
    }

    @Override
    public void setContentLength(double aLength) {
        contentLength = aLength;
    }

    @Override
    public void setContentState(int aContentState) {
        contentState = aContentState;

    }

    @Override
    public void setCurrentSize(double aSize) {
        currentSize.set(aSize);
    }

    @Override
    public void setCustomHeaders(Bundle headers) {
        // The Bundle is converted to a JSON string immediately, so later changes to the caller's
        // Bundle do not affect the stored headers.
        customHeadersJson = CommonUtil.bundleToJsonString(headers, "headers");
    }

    @Override
    public void setDownloadPermissionCode(int aCode) {
        downloadPermissionCode = aCode;
    }

    @Override
    public void setDownloadStatus(int aStatus) {
        downloadStatus = aStatus;
    }

    @Override
    public void setEad(long aDate) {
        // Any negative date collapses to -1; for example, -500 is stored as -1, while 0 and
        // positive values pass through unchanged.
        aDate = aDate < 0 ? -1 : aDate;
        ead = aDate;
    }

    /**
     * @see IEngVAsset#setEap(long)
     */
    @Override
    public void setEap(long aPeriod) {
        aPeriod = aPeriod < 0 ? -1 : aPeriod;
        eap = aPeriod;
    }

    /**
     * @see IEngVAsset#setEndWindow(long)
     */
    @Override
    public void setEndWindow(long aWindow) {
        endWindow = aWindow;
    }

    @Override
    public void setErrorCount(long aErrorCount) {
        // Negative counts are rejected outright, unlike the size and expiry setters, which map
        // negatives to -1.
        if (aErrorCount < 0) {
            throw new IllegalArgumentException("aErrorCount must be greater than or equal 0");
        }

        errorCount = aErrorCount;
    }

    @Override
    public void setExpectedSize(double aSize) {
        // A negative size is stored as -1.0; for example, -42.5 becomes -1.0.
        aSize = aSize < 0 ? (double) -1 : aSize;
        expectedSize = aSize;
    }

    @Override
    public void setFeedUuid(String uuid) {
        feedUuid = uuid;
    }

    @Override
    public void setFirstPlayTime(long aTime) {
        firstPlayTime = aTime;
    }

    @Override
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public void setPending(boolean b) {
        pending = b;
    }

    @Override
    public void setPermissionResponse(IAssetPermission response) {
        permission = response;
    }

    @Override
    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    @Override
    public void setStartWindow(long aDate) {
        startWindow = aDate;
    }

    @Override
    public void setStatusCode(int aStatus) {
        lastStatusCode = aStatus;
    }

    @Override
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public boolean subscribed() {
        return this.subscribed;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Sizes are truncated to whole numbers for display; for example, an expected size of
        // 1536.7 prints as 1536.
        sb.append("VirtuosoAsset:[ asset: ").append(assetId).append(", curr_size: ").append(currentSize.longValue()).append(", expected_size: ")
                .append((long) expectedSize).append("]");
        return sb.toString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, just as readFromParcel reads the superclass fields before
        // its own.
        super.writeToParcel(dest, flags);
        writeStringProperty(dest, feedUuid);
        dest.writeInt(downloadStatus);
        dest.writeLong(completionTime);
        dest.writeInt(contentState);
        // Booleans travel as the ints 1 or 0, and readFromParcel treats only 1 as true.
        dest.writeInt(pending ? 1 : 0);
        dest.writeLong(firstPlayTime);
        dest.writeInt(lastStatusCode);
        dest.writeInt(retryCount);
        writeStringProperty(dest, assetUrl);
        writeStringProperty(dest, assetId);
        writeStringProperty(dest, metadata);
        dest.writeDouble(expectedSize);
        dest.writeDouble(contentLength);
        // Only the numeric value of currentSize is written; readFromParcel sets it back into the
        // existing holder.
        dest.writeDouble(currentSize.get());
        dest.writeLong(errorCount);
        dest.writeLong(startWindow);
        dest.writeLong(endWindow);
        dest.writeLong(eap);
        dest.writeLong(ead);
        dest.writeInt(autoCreated ? 1 : 0);
        dest.writeInt(subscribed ? 1 : 0);
        writeStringProperty(dest,customHeadersJson);
        dest.writeInt(downloadPermissionCode);
        // The permission travels as its Base64 string form; a new field must be added at the same
        // position in both parcel methods, or every value after it is read into the wrong field.
        writeStringProperty(dest,Common.Base64Serialization.serialize(permission));
        dest.writeInt(assetDownloadLimit);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Reads must follow writeToParcel's exact sequence of types and fields; for example,
        // swapping the eap and ead reads would silently exchange their values.
        super.readFromParcel(in);
        feedUuid = readStringProperty(in);
        downloadStatus = in.readInt();
        completionTime = in.readLong();
        contentState = in.readInt();
        pending = in.readInt() == 1;
        firstPlayTime = in.readLong();
        lastStatusCode = in.readInt();
        retryCount = in.readInt();
        assetUrl = readStringProperty(in);
        assetId = readStringProperty(in);
        metadata = readStringProperty(in);
        expectedSize = in.readDouble();
        contentLength = in.readDouble();
        currentSize.set(in.readDouble());
        errorCount = in.readLong();
        startWindow = in.readLong();
        endWindow = in.readLong();
        eap = in.readLong();
        ead = in.readLong();
        autoCreated = in.readInt() == 1;
        subscribed = in.readInt() == 1;
        customHeadersJson = readStringProperty(in);
        downloadPermissionCode = in.readInt();
        // The Base64 string is decoded back to an object and cast; a decoded object of any other
        // type would throw ClassCastException here.
        permission = (IAssetPermission) Common.Base64Serialization.deserialize(readStringProperty(in));
        assetDownloadLimit = in.readInt();
    }
}
