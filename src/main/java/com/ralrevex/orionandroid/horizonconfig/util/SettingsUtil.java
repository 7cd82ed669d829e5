/*
 * Answers country and configuration questions by reading the current HorizonConfig instance on
 * every call: its country code, the CQ5 configuration's JcrContent and the session's customer.
 * Nothing is cached, so each answer follows the config as it stands at that moment, and a missing
 * CQ5 configuration gives false rather than an exception.
 */
package com.ralrevex.orionandroid.horizonconfig.util;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.websession.WebSession;

/**
 * Settings that depend on the configured country and on the CQ5 configuration.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    public static boolean isDe() {
        return isCountry("de");
    }

    public static boolean isIe() {
        return isCountry("ie");
    }

    public static boolean isRO() {
        return isCountry("ro");
    }

    /**
     * Case is ignored, so "DE" and "de" both match; the literal is the receiver, so a null country
     * code gives false.
     */
    private static boolean isCountry(String country) {
        return country.equalsIgnoreCase(HorizonConfig.getInstance().getCountryCode());
    }

    public static boolean isScreenlockFeatureEnabled() {
        return true;
    }

    public static boolean isPinChangeEnabled() {
        // Without a CQ5 configuration or its JcrContent, PIN change is off.
        JcrContent jcrContent = getJcrContent();
        return jcrContent != null && jcrContent.isAllowPINChange();
    }

    /**
     * An absent "allowParentalSettingsChange" key counts as not allowed.
     */
    public static boolean isParentalSettingsChangeEnabled() {
        JcrContent jcrContent = getJcrContent();
        return jcrContent != null && Boolean.TRUE.equals(jcrContent.isAllowParentalSettingsChange());
    }

    /**
     * The customer's set-top box type as Conviva reports it ("EOS", "HZN"...), "NONE" without one.
     */
    public static String getBoxTypeForConviva() {
        WebSession session = HorizonConfig.getInstance().getSession();
        // Session, customer and box type may each be null; any gap falls back to BoxType.NONE,
        // whose value() is then reported.
        BoxType boxType = session == null || session.getCustomer() == null ? null : session.getCustomer().getStbType();
        return (boxType == null ? BoxType.NONE : boxType).value();
    }

    @Nullable
    private static JcrContent getJcrContent() {
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        return cq5 == null ? null : cq5.getJcrContent();
    }
}
