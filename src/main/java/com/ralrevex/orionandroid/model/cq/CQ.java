package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The CQ navigation of the app, as its endpoint serves it.
 */
public class CQ implements Serializable {
    @SerializedName("jcr:content")
    private JcrContent jcrContent;

    public JcrContent getJcrContent() {
        return jcrContent;
    }
}
