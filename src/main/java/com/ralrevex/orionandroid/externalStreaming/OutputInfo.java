package com.ralrevex.orionandroid.externalStreaming;

/**
 * What the screen mirrored to an external display shows of the item: its titles and either its
 * poster or, for live items, its channel logo (the other is null).
 */
public class OutputInfo {

    private final String title;
    private final String subTitle;
    private final String posterUrl;
    private final String logoUrl;

    public OutputInfo(String title, String subTitle, String posterUrl, String logoUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.posterUrl = posterUrl;
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
