/*
 * Serializable holder for a single replay terms string, exposed through a plain getter and setter.
 */
package com.ralrevex.orionandroid.xcore.gson.cq5;

import java.io.Serializable;

public class ReplayTerms implements Serializable{
    private String replayTerms;

    public String getReplayTerms() {
        return replayTerms;
    }

    public void setReplayTerms(String replayTerms) {
        this.replayTerms = replayTerms;
    }
}
