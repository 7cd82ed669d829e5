package com.ixnotec.dragon.toolkit.cloud;

import org.json.JSONObject;

final class CloudErrorResponse {

    // Internal error code; 0 when built from a response code
    public final short internalErrorCode;

    // Response code; 0 when built from an internal error code
    public final int responseCode;

    // Response message; null when built from an internal error code
    public final String responseMsg;

    // JSON object parsed from response message; will be null if it couldn't be parsed
    public final JSONObject responseJson;
    
    CloudErrorResponse(int responseCode, String responseMsg) {
        // (short) 0 marks "no internal error".
        this((short) 0, responseCode, responseMsg);
    }

    CloudErrorResponse(short internalErrorCode) {
        // The null message makes the parse below fail, so responseJson is null here.
        this(internalErrorCode, 0, null);
    }

    private CloudErrorResponse(short internalErrorCode, int responseCode, String responseMsg) {
        this.internalErrorCode = internalErrorCode;
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;

        // A null or non-JSON message makes the parse throw; it is swallowed so construction never
        // fails and responseJson stays null.
        JSONObject json = null;
        try {
            json = new JSONObject(responseMsg);
        } catch (Exception e) {}
        
        responseJson = json;
    }

    @Override
    public final String toString() {
        return "[internal error code: " + internalErrorCode + "] "
             + "[response code: " + responseCode + "] "
             + "[response msg: " + responseMsg + "]";
    }

}
