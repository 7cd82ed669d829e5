/*
 * Serializable holder for opt-in terms text, stored in contentHtml and exposed through getTerms
 * and setTerms.
 */
package com.ralrevex.orionandroid.xcore.gson.cq5;

import java.io.Serializable;

public class OptInTerms implements Serializable {

    private String contentHtml;

    public String getTerms() {
        return contentHtml;
    }

    public void setTerms(String pTerms) {
        contentHtml = pTerms;
    }
}
