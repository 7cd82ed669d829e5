package com.ralrevex.orionandroid.model.settings;

import com.google.gson.annotations.SerializedName;

/**
 * The app's service settings: the M4W token and the Nuance voice search account. Either block may
 * be absent.
 */
public class AppSettings {

    @SerializedName("m4w")
    private M4W m4w;

    @SerializedName("nuance")
    private Nuance nuance;

    public M4W getM4w() {
        return m4w;
    }

    public Nuance getNuance() {
        return nuance;
    }

    public static class M4W {
        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }
    }

    /**
     * The server host is given as host:port, optionally with a wss:// scheme.
     */
    public static class Nuance {
        @SerializedName("appID")
        private String appID;

        @SerializedName("appKey")
        private String appKey;

        @SerializedName("contextTag")
        private String contextTag;

        @SerializedName("serverHost")
        private String serverHost;

        @SerializedName("userId")
        private String userId;

        public String getAppID() {
            return appID;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getContextTag() {
            return contextTag;
        }

        public String getServerHost() {
            return serverHost;
        }

        public String getUserId() {
            return userId;
        }
    }
}
