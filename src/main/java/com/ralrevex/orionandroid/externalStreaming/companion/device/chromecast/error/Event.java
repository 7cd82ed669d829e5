/*
 * Declares a source-retained string annotation that lists eight event names: heartbeat errors, key
 * messages and key requests, metadata updates, three session events (auth token, anonymous, auth
 * token required) and inactivity. Only lint enforces the set, and nothing of it is kept at
 * runtime.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.error;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        Event.HB_ERROR, Event.KEY_MESSAGE, Event.NEED_KEY, Event.METADATA_UPDATE,
        Event.SESSION_GENERAL_SESSION_CREATION, Event.SESSION_ANONYMOUS_SESSION_CREATION,Event.INACTIVE,
        Event.SESSION_AUTH_TOKEN_REQUIRED
})
public @interface Event {
    String HB_ERROR = "hberror";
    String KEY_MESSAGE = "keymessage";
    String NEED_KEY = "needkey";
    String METADATA_UPDATE = "metadataupdate";
    String SESSION_GENERAL_SESSION_CREATION = "sessionAuthToken";
    String SESSION_ANONYMOUS_SESSION_CREATION = "sessionAnonymous";
    String SESSION_AUTH_TOKEN_REQUIRED = "sessionAuthTokenRequired";
    String INACTIVE = "inactive";
}
