/*
 * Maps app names to App entries built through constructors, not filled by Gson. A null map becomes
 * an immutable empty map, so getAppMap never returns null. A map that is given is kept as passed,
 * without a copy, so changes to it show through here.
 */
package com.ralrevex.orionandroid.model.cq;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * External apps that stream channels, by the app name the channels give.
 */
public class Mappings implements Serializable {
    private final Map<String, App> appMap;

    public Mappings(Map<String, App> appMap) {
        // Replaces null here so that lookups such as getAppMap().get(name) need no null check on
        // the map itself.
        this.appMap = appMap == null ? Collections.<String, App>emptyMap() : appMap;
    }

    public Map<String, App> getAppMap() {
        return appMap;
    }

    /**
     * An external app: its id and store link for phones, and optionally for tablets.
     */
    public static class App implements Serializable {
        private final String appId;
        private final String appStoreLink;
        /**
         * The tablet id and link may be null when the app has no tablet version; nothing here
         * falls back to the phone values.
         */
        private final String tabletAppId;
        private final String tabletAppStoreLink;

        /**
         * Stores the four values as given, without checks.
         */
        public App(String appId, String appStoreLink, String tabletAppId, String tabletAppStoreLink) {
            this.appId = appId;
            this.appStoreLink = appStoreLink;
            this.tabletAppId = tabletAppId;
            this.tabletAppStoreLink = tabletAppStoreLink;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppStoreLink() {
            return appStoreLink;
        }

        public String getTabletAppId() {
            return tabletAppId;
        }

        public String getTabletAppStoreLink() {
            return tabletAppStoreLink;
        }
    }
}
