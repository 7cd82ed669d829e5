/*
 * Keeps the navigation path as an ordered list of level tags, together with the current channel
 * title and a platform label used for tracking. Callers push levels with addLevel or newRootLevel
 * and pop them with removeLevel, backTo or backToLevel, always at the tail. The list therefore
 * works as a stack running from the root to the current screen. Static tables map screen tags to
 * tracking ids and list the tags whose page or previous-page tracking is skipped.
 */
package com.ralrevex.m4w.ui.tools.tracking;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class OmniturePathHolder implements IOmniturePathHolder {

    /**
     * Several tags share an id: both grid fragments map to Grid and both title-card activities to
     * Titlecard.
     */
    public static final Map<String, String> FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER = new HashMap<>();

    /**
     * Holds the Player id as well as plain fragment tags; the previous-page list is the same
     * except for Player.
     */
    public static final List<String> IGNORE_TRACK_PAGE_LIST = new ArrayList<>();

    public static final List<String> IGNORE_PREV_PAGE_LIST = new ArrayList<>();

    private static final String logTag = "OmniturePathHolder";

    static {
        FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER.put("M4WVideoGridFragment", "Grid");
        FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER.put("M4WChannelsGridFragment", "Grid");
        FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER.put("M4WPlayerActivity", "Player");
        FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER.put("M4WTitleCardActivityChannel", "Titlecard");
        FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER.put("M4WTitleCardActivityPlaylist", "Titlecard");
        IGNORE_TRACK_PAGE_LIST.add("Player");
        IGNORE_TRACK_PAGE_LIST.add("M4WSearchFragment");
        IGNORE_TRACK_PAGE_LIST.add("M4WOptInFragment");
        IGNORE_TRACK_PAGE_LIST.add("M4WDevelopmentFragment");
        IGNORE_PREV_PAGE_LIST.add("M4WSearchFragment");
        IGNORE_PREV_PAGE_LIST.add("M4WOptInFragment");
        IGNORE_PREV_PAGE_LIST.add("M4WDevelopmentFragment");
    }

    private LinkedList<String> levels = new LinkedList<>();
    private String channelTitle;
    private String platform;

    /**
     * The platform is fixed at construction: tablet|Android for large devices, phone|Android
     * otherwise.
     */
    public OmniturePathHolder(IDeviceType deviceType) {
        if (deviceType.isLarge()) {
            this.platform = String.format("%s|%s", "tablet", "Android");
        } else {
            this.platform = String.format("%s|%s", "phone", "Android");
        }
    }

    // Builds the current path text; the result is not logged in this build.
    private void logPath(String msg) {
        // Each level is followed by a slash, e.g. [Home, Grid] gives Home/Grid/.
        Iterator<String> iterator = this.levels.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String s = iterator.next();
            sb.append(s);
            sb.append("/");
        }
        new StringBuilder("Path: ").append(sb);
    }

    @Override
    public final void addLevel(String level) {
        this.levels.addLast(level);
        logPath("addLevel " + level);
    }

    @Override
    public final void backTo(String tag) {
        // contains is case-sensitive, so nothing is removed unless the exact tag is present. When
        // it is, levels are popped up to and including the last case-insensitive match, e.g.
        // [Home, Grid, Player] with Grid leaves [Home].
        if (this.levels.contains(tag)) {
            while (this.levels.size() > 0) {
                String l = this.levels.getLast();
                if (l.equalsIgnoreCase(tag)) {
                    this.levels.removeLast();
                    break;
                }
                this.levels.removeLast();
            }
        }
        logPath("backTo " + tag);
    }

    @Override
    public final void backToLevel(int levelIndex) {
        // Keeps the first levelIndex entries, e.g. 1 on [A, B, C] leaves [A]; zero or a negative
        // index empties the path.
        while (this.levels.size() > levelIndex) {
            this.levels.removeLast();
        }
        logPath("backToLevel " + levelIndex);
    }

    @Override
    public final void clearPath() {
        this.levels.clear();
    }

    @Override
    public final int count() {
        return this.levels.size();
    }

    @Override
    public final String getChannelTitle() {
        return this.channelTitle;
    }

    @Override
    public final LinkedList<String> getLevelList() {
        // Returns a shallow copy, so changes to the returned list do not alter the held path.
        return (LinkedList<String>) this.levels.clone();
    }

    @Override
    public final String getPlatform() {
        return this.platform;
    }

    /**
     * Drops the whole path before starting a new one with this level as its only entry.
     */
    public final void newRootLevel(String level) {
        this.levels.clear();
        this.levels.addLast(level);
        logPath("newRootLevel " + level);
    }

    @Override
    public final String removeLevel() {
        String tag;
        // An empty path returns an empty string instead of letting removeLast throw
        // NoSuchElementException.
        if (this.levels.isEmpty()) {
            tag = "";
        } else {
            tag = this.levels.removeLast();
        }
        logPath("removeLevel " + tag);
        return tag;
    }

    @Override
    public final void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
