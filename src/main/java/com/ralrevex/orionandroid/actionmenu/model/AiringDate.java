package com.ralrevex.orionandroid.actionmenu.model;

/**
 * An airing label ("Today 20:00", ...) with its date type, as AiringDateFormatter gives them.
 */
public class AiringDate {

    private final Integer dateType;
    private final String airingDate;

    public AiringDate(Integer dateType, String airingDate) {
        this.dateType = dateType;
        this.airingDate = airingDate;
    }

    public Integer getDateType() {
        return dateType;
    }

    public String getAiringDate() {
        return airingDate;
    }
}
