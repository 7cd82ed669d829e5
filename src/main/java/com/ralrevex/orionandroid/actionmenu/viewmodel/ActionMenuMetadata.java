/*
 * Holds the nine metadata values of one title, set once by the constructor and never changed. Each
 * getter returns its value exactly as it was passed in: a null stays null and no default is put in
 * its place, unlike ActionMenuViewModel.getPoster, which turns a null poster into an empty string.
 * A caller must therefore check every getter for null before showing that line.
 */
package com.ralrevex.orionandroid.actionmenu.viewmodel;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.actionmenu.model.AiringDate;

/**
 * The formatted metadata lines of the action menu; each may be missing.
 */
public class ActionMenuMetadata {

    /**
     * May hold null even without the annotation the other fields carry, since the constructor
     * accepts a null airing date.
     */
    private final AiringDate airingDate;
    @Nullable
    private final String year;
    @Nullable
    private final String duration;
    @Nullable
    private final String genre;
    @Nullable
    private final String episodeIndicator;
    @Nullable
    private final String availability;
    @Nullable
    private final String channelLogo;
    @Nullable
    private final String channelTitle;
    @Nullable
    private final String price;

    /**
     * Stores the arguments without checking or formatting them, so a null argument leaves that
     * metadata line missing.
     */
    public ActionMenuMetadata(@Nullable AiringDate airingDate, @Nullable String year, @Nullable String duration,
                              @Nullable String genre, @Nullable String episodeIndicator, @Nullable String availability,
                              @Nullable String channelLogo, @Nullable String channelTitle, @Nullable String price) {
        this.airingDate = airingDate;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
        this.episodeIndicator = episodeIndicator;
        this.availability = availability;
        this.channelLogo = channelLogo;
        this.channelTitle = channelTitle;
        this.price = price;
    }

    /**
     * Null when the airing date is unknown.
     */
    public AiringDate getAiringDate() {
        return airingDate;
    }

    @Nullable
    public String getYear() {
        return year;
    }

    @Nullable
    public String getDuration() {
        return duration;
    }

    @Nullable
    public String getGenre() {
        return genre;
    }

    @Nullable
    public String getEpisodeIndicator() {
        return episodeIndicator;
    }

    @Nullable
    public String getAvailability() {
        return availability;
    }

    @Nullable
    public String getChannelLogo() {
        return channelLogo;
    }

    @Nullable
    public String getChannelTitle() {
        return channelTitle;
    }

    @Nullable
    public String getPrice() {
        return price;
    }
}
