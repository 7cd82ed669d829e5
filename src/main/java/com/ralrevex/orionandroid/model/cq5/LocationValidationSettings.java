/*
 * Location validation settings that Gson fills from the JSON "connectionType" key.
 */
package com.ralrevex.orionandroid.model.cq5;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class LocationValidationSettings implements Serializable {
    @SerializedName("connectionType")
    String connectionType;
}
