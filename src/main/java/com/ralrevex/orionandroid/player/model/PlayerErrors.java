/*
 * Lists the player failures, each carrying a wire name used to match incoming strings, an
 * internal-or-external type and a numeric code. Strings become constants through fromValue, which
 * throws when nothing matches, or safeValueOf, which falls back to NONE; value() gives the wire
 * name back.
 */
package com.ralrevex.orionandroid.player.model;

import static com.ralrevex.orionandroid.player.model.PlayerErrorType.EXTERNAL;
import static com.ralrevex.orionandroid.player.model.PlayerErrorType.INTERNAL;

/**
 * Codes are not unique: several constants share -2030, both adult credential entries use -2006,
 * and LICENSE and LICENSE_ACQUIRE_UNEXPECTED_RESPONSE both use 146, so a code cannot be mapped
 * back to one constant.
 */
public enum PlayerErrors {
    ADULT_CREDENTIAL_VERIFICATION("adultCredentialVerification", EXTERNAL, -2006),
    ADULT_CREDENTIAL("adultCredential", EXTERNAL, -2006),
    PARENTAL_PIN("parentalCredentialVerification", EXTERNAL, -2007),
    OUT_OF_HOME("ipBlocked", EXTERNAL, -2021),
    LICENSE("license", EXTERNAL, 146),
    CONCURRENCY("concurrency", EXTERNAL, -2003),
    BLACKOUT("blackout", EXTERNAL, -2014),
    CONTENT_ID("contentId", EXTERNAL, -2030),
    SIGNATURE("signature", EXTERNAL, -2030),
    GEO_BLOCKED("geoLocationBlocked", EXTERNAL, 148),
    IP_BLOCKED("ipBlocked", EXTERNAL, 147),
    NONE("none", EXTERNAL, -2030),
    UNEXPECTED("unexpected", INTERNAL, 244),

    DEVICE_UNREGISTRED("deviceUnregistered", EXTERNAL, -2016),
    DEVICE_UNREGISTRED_DEVICE_LIMIT_REACHED("deviceUnregisteredDeviceLimitReached", EXTERNAL, -2017),
    DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED("deviceUnregisteredActionLimitReached", EXTERNAL, -2018),
    LICENSE_ACQUIRE_CONTENT_ID("license_acquire_content_id", EXTERNAL, 141),
    LICENSE_ACQUIRE_PROHIBITED("license_acquire_prohibited", EXTERNAL, 142),
    LICENSE_ACQUIRE_SIGNATURE_INVALID("license_acquire_signature_invalid", EXTERNAL, 143),
    LICENSE_ACQUIRE_LICENSE_INVALID("license_acquire_license_invalid", EXTERNAL, 144),
    LICENSE_INFO_UNSUPPORTED_VERSION("license_info_unsupported_version", EXTERNAL, 341),
    LICENSE_INFO_SIGNING_KEY_INVALID("license_info_signing_key_invalid", EXTERNAL, 342),
    LICENSE_INFO_UNEXPECTED_RESPONSE("license_info_unexpected_response", EXTERNAL, 343),
    LICENSE_INFO_FAILED_BY_TIMEOUT("license_acquire_failed_by_timeout", EXTERNAL, 344),
    LICENSE_ACQUIRE_UNEXPECTED_RESPONSE("license_acquire_unexpected_response", EXTERNAL, 146),
    LICENSE_ACQUIRE_FAILED_BY_TIMEOUT("license_acquire_failed_by_timeout", EXTERNAL, 145),
    LICENSE_ACQUIRE_CHANNEL_ID_INVALID("channelId", EXTERNAL, -2030),
    MEDIA_ITEM_ID_OR_CHANNEL_ID_OR_LISTING_ID("mediaItemIdOrChannelIdOrListingId", EXTERNAL, -2030),
    DISCARDED_STREAM("discardedStream", INTERNAL, 246);

    /**
     * Scans the constants in declaration order and returns the first whose wire name equals the
     * input, so where wire names repeat the earlier constant wins. "ipBlocked" yields OUT_OF_HOME,
     * never IP_BLOCKED, and "license_acquire_failed_by_timeout" yields
     * LICENSE_INFO_FAILED_BY_TIMEOUT, so reordering constants changes lookups.
     */
    public static PlayerErrors fromValue(String playerError) {
        for (PlayerErrors item : PlayerErrors.values()) {
            if (item.wireName.equals(playerError)) {
                return item;
            }
        }
        throw new IllegalArgumentException(playerError);
    }

    /**
     * Maps null and any unknown string to NONE instead of throwing, so the result is never null.
     */
    public static PlayerErrors safeValueOf(String source) {
        if (source == null) {
            return NONE;
        }
        try {
            return fromValue(source);
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }

    private final String wireName;
    /**
     * Holds INTERNAL or EXTERNAL, checked by lint through the annotation on the constructor
     * parameter and the getter.
     */
    private final int playerErrorType;
    private final int errorCode;

    PlayerErrors(String wireName, @PlayerErrorType int playerErrorType, int errorCode) {
        this.wireName = wireName;
        this.playerErrorType = playerErrorType;
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    @PlayerErrorType
    public final int getPlayerErrorType() {
        return playerErrorType;
    }

    public final String value() {
        return wireName;
    }
}
