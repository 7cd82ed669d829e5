/*
 * Checks that the session auth message for the cast receiver, once serialised by Gson, carries the
 * country, language, token and receiver id under the field names the receiver reads, and is tagged
 * with the sessionAuthToken event.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class CommunicationUtilsTest {

    @Test
    public void sessionMessageCarriesTheSessionUnderTheReceiversKeys() {
        JsonObject json = new Gson().toJsonTree(
                CommunicationUtils.generateSessionAuthMessage("nl", "en", "token-1", "device-1")).getAsJsonObject();

        assertEquals("sessionAuthToken", json.get("event").getAsString());
        assertEquals("nl", json.get("country").getAsString());
        assertEquals("en", json.get("language").getAsString());
        assertEquals("token-1", json.get("token").getAsString());
        assertEquals("device-1", json.get("receiverId").getAsString());
    }
}
