/*
 * A Cicerone Router that passes each navigation call to the base router first. It then mirrors the
 * change in a tracking path held by pathHolder, keyed by ids resolved from screen keys. After most
 * changes it calls tracker.trackState; screens in the ignore lists skip it, and entering the
 * Player screen calls updatePreviousPage instead.
 */
package com.ralrevex.m4w.ui.navigation;

import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.ui.navigation.command.BackToLevel;
import com.ralrevex.m4w.ui.tools.tracking.OmniturePathHolder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import ru.terrakok.cicerone.Router;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;

public class NavRouterProxy extends Router {

    private static final String TAG = "NavRouterProxy";

    private IOmnitureTracker    tracker;
    private IOmniturePathHolder pathHolder;

    public NavRouterProxy(IOmnitureTracker tracker, IOmniturePathHolder pathHolder) {
        super();
        this.tracker = tracker;
        this.pathHolder = pathHolder;

    }

    /**
     * A screen key with no mapping, or mapped to an empty id, serves as its own id and is added to
     * the path unchanged.
     */
    private static String resolveOmnitureId(String screenKey) {
        final String omnitureId = OmniturePathHolder.FRAGMENT_TAG_TO_OMNITURE_ID_MAPPER.get(screenKey);
        return StringUtil.isEmpty(omnitureId) ? screenKey : omnitureId;
    }

    private void trackPreviousPage() {
        tracker.updatePreviousPage();
    }

    private void trackAction(String action) {
        String track = "empty";
        if (pathHolder.count() > 0) {
            track = pathHolder.getLevelList().toString();
            if (pathHolder.getLevelList().getLast().equalsIgnoreCase("Titlecard")) {
                track += " / " + pathHolder.getChannelTitle();
            }
        }
        new StringBuilder("State action: ").append(action).append(" _ Track: ").append(track);
        tracker.trackState();
    }

    @Override
    public void backTo(String screenKey) {
        super.backTo(screenKey);
        final String omnitureId = resolveOmnitureId(screenKey);
        pathHolder.backTo(omnitureId);
        trackAction("backTo");
    }

    /**
     * Navigator and path are cut back to the same level; unlike the other moves, no tracking call
     * follows.
     */
    public void backToLevel(int level) {
        this.executeCommands(new BackToLevel(level));
        pathHolder.backToLevel(level);
    }

    @Override
    public void exit() {
        super.exit();
        // The level just removed decides tracking: leaving a screen listed in
        // IGNORE_PREV_PAGE_LIST sends no state.
        final String pathLevel = pathHolder.removeLevel();
        if (OmniturePathHolder.IGNORE_PREV_PAGE_LIST.contains(pathLevel)) {
            return;
        }
        trackAction("back");
    }

    @Override
    public void finishChain() {
        super.finishChain();
        pathHolder.removeLevel();
    }

    public void leaveApp() {
        // With SupportFragmentNavigator, BackTo with a null key pops the whole back stack, and
        // Back on an empty stack then calls exit; the path is cleared to match.
        this.executeCommands(new BackTo(null), new Back());
        pathHolder.clearPath();
    }

    @Override
    public void navigateTo(String screenKey, Object transitionData) {
        super.navigateTo(screenKey, transitionData);
        final String omnitureId = resolveOmnitureId(screenKey);
        pathHolder.addLevel(omnitureId);
        // Player updates the previous page instead of sending a state, and screens in
        // IGNORE_TRACK_PAGE_LIST enter the path with no tracking call.
        if (omnitureId.equalsIgnoreCase("Player")) {
            trackPreviousPage();
        } else if (!OmniturePathHolder.IGNORE_TRACK_PAGE_LIST.contains(omnitureId)) {
            trackAction("navigateTo");
        }
    }

    @Override
    public void newRootScreen(String screenKey, Object transitionData) {
        super.newRootScreen(screenKey, transitionData);
        final String omnitureId = resolveOmnitureId(screenKey);
        // The path is reset to level 0 before the new screen is added, so the new screen becomes
        // the root and is not stacked on the old path.
        pathHolder.backToLevel(0);
        pathHolder.addLevel(omnitureId);
        trackAction("newRootScreen");
    }

    @Override
    public void newScreenChain(String screenKey, Object transitionData) {
        super.newScreenChain(screenKey, transitionData);
        final String omnitureId = resolveOmnitureId(screenKey);
        pathHolder.backToLevel(0);
        pathHolder.addLevel(omnitureId);
        trackAction("newScreenChain");
    }

    @Override
    public void replaceScreen(String screenKey, Object transitionData) {
        super.replaceScreen(screenKey, transitionData);
        final String omnitureId = resolveOmnitureId(screenKey);
        // The last path level is dropped and the new one added, matching the replaced screen.
        pathHolder.removeLevel();
        pathHolder.addLevel(omnitureId);
        if (omnitureId.equalsIgnoreCase("Player")) {
            trackPreviousPage();
        } else if (!OmniturePathHolder.IGNORE_TRACK_PAGE_LIST.contains(omnitureId)) {
            trackAction("replaceScreen");
        }
    }
}
