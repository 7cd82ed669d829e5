/*
 * Immutable heartbeat reply holding a token and an interval; the interval is a boxed Long and may
 * be null.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

public class HeartbeatResponse {

    private final String token;
    private final Long   interval;

    public HeartbeatResponse(String token, Long interval) {
        this.token = token;
        this.interval = interval;
    }

    public Long getInterval() {
        return interval;
    }

    public String getToken() {
        return token;
    }
}
