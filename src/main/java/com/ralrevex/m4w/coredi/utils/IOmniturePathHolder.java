package com.ralrevex.m4w.coredi.utils;

import java.util.LinkedList;

/**
 * The path of screen levels that the tracked page names are made from.
 */
public interface IOmniturePathHolder {

    void addLevel(String level);

    void backTo(String tag);

    void backToLevel(int levelIndex);

    void clearPath();

    int count();

    String getChannelTitle();

    LinkedList<String> getLevelList();

    String getPlatform();

    String removeLevel();

    void setChannelTitle(String channelTitle);
}
