package com.briridor.virtuososdk.interfaces.toolkit;

import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory of the engine's event models.
 */
public class InterfaceFactory {

    protected InterfaceFactory() {
    }

    /** An event with the given name about the given asset. */
    public static IEngVEvent virtuosoEvent(String name, String assetId) {
        return new VirtuosoEvent(name, assetId, null);
    }

    /** An event with the given name about the given asset, on the given bearer ("cellular" or "wifi"). */
    public static IEngVEvent virtuosoEvent(String name, String assetId, String bearer) {
        return new VirtuosoEvent(name, assetId, bearer);
    }

    /**
     * A custom event: the duration is its numeric data and the other values are its text data, as a
     * JSON object.
     */
    protected static IEngVEvent createVirtuosoEvent(String timezone, long duration, String id, String name,
                                                    Object product, String status, boolean isSelected,
                                                    String reason, String reasonType) {
        VirtuosoEvent event = new VirtuosoEvent(name, id, null);
        event.custom = true;
        event.setData(duration);
        try {
            JSONObject data = new JSONObject();
            data.put("timezone", timezone);
            data.put("product", product);
            data.put("status", status);
            data.put("is_selected", isSelected);
            data.put("reason", reason);
            data.put("reason_type", reasonType);
            event.setData(data.toString());
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which none of these values are
        }
        return event;
    }
}
