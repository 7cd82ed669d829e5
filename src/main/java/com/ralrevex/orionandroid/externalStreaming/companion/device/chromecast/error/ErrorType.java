/*
 * Declares a source-retained string annotation that limits String values to eight error kinds:
 * general and technical failures, adult and parental credential checks, concurrency, and three
 * device-unregistered variants that tell a plain unregistration apart from the device-limit and
 * action-limit cases. Only lint checks uses against this set, and at runtime the values are plain
 * strings.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.error;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef(value = {
        ErrorType.GENERAL, ErrorType.ADULT_PIN, ErrorType.PARENTAL_PIN, ErrorType.CONCURRENCY, ErrorType.DEVICE_UNREGISTERED,
        ErrorType.DEVICE_LIMIT_REACHED, ErrorType.DEVICE_ACTION_LIMIT_REACHED, ErrorType.TECHNICAL})
public @interface ErrorType {
    String GENERAL = "general";
    String ADULT_PIN = "adultCredentialVerification";
    String PARENTAL_PIN = "parentalCredentialVerification";
    String CONCURRENCY = "concurrency";
    String DEVICE_UNREGISTERED = "deviceUnregistered";
    String DEVICE_LIMIT_REACHED = "deviceUnregisteredDeviceLimitReached";
    String DEVICE_ACTION_LIMIT_REACHED = "deviceUnregisteredActionLimitReached";
    String TECHNICAL = "technical";

}
