/*
 * Builds analytics events from video details, preference choices, sharing data and screen
 * navigation, and hands them to an IAnalytics instance. Each tracking method wraps its work in a
 * Runnable and gives it to post, which queues it on one worker thread. Tasks therefore run one at
 * a time in the order they were posted, and an exception thrown inside a task goes no further.
 * Page names start with the analytics section identifier and add levels from the path holder,
 * joined with "/". trackState sends the current page and then calls updatePreviousPage, whose
 * stored name later trackState and trackSearch calls send as the previous page.
 */
package com.ralrevex.m4w.ui.tools.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.m4w.coredi.utils.IAnalytics;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OmnitureTracker implements IOmnitureTracker {
    /**
     * Screen ids are matched against path levels. Player is removed from the previous-page path
     * unless it is the last level, and a Titlecard level causes the channel title to be appended.
     */
    public static final String SCREEN_ID_PLAYER = "Player";
    public static final String SCREEN_ID_TITLECARD = "Titlecard";
    public static final String SCREEN_ID_GRID = "Grid";

    protected static final String KEY_CATEGORY_NAMES = "preferences.m4wgenre";
    protected static final String KEY_CHANNEL_NAMES = "preferences.m4wchannel";

    private static final String LOG_TAG = "OmnitureTracker";
    private final IOmniturePathHolder pathHolder;
    /**
     * Name built by updatePreviousPage. It is null until that method first runs. trackState and
     * trackSearch read it from the worker thread to fill page.previouspage.
     */
    String prevPageName;
    /**
     * A single worker thread, so tracking tasks never overlap and run in the order they were
     * posted.
     */
    private final ExecutorService executor;

    /**
     * May be null. In that case post queues nothing and updatePreviousPage returns at once.
     */
    IAnalytics analytics;

    public OmnitureTracker(final IAnalytics analytics, final IOmniturePathHolder pathHolder) {
        this.pathHolder = pathHolder;
        this.analytics = analytics;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Appends the 1-based level of the list followed by "/", or nothing when the list is too
     * short. For example, level 2 of [Grid, Titlecard] appends "Titlecard/", and level 2 of [Grid]
     * appends nothing.
     */
    private static void appendPathLevel(final int level, @NonNull final LinkedList<String> list, @NonNull final StringBuilder sb) {
        if (list.size() >= level) {
            sb.append(list.get(level - 1)).append("/");
        }
    }

    /**
     * The null check runs when the call is made, not when the task runs. Any Exception from the
     * task is caught and dropped inside the worker, so it never reaches the caller.
     */
    private void post(@NonNull final Runnable task) {
        if(analytics == null){
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception ex) {
                    // a failed tracking call is ignored
                }
            }
        });
    }

    /**
     * Keeps out values that StringUtil.isEmpty reports as empty, so the event map only holds keys
     * that have content.
     */
    private static void putIfNotEmpty(@NonNull final Map<String, Object> collection, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            collection.put(key, value);
        }
    }

    @Override
    public final String getPrevPageName() {
        return prevPageName;
    }

    /**
     * Sends the caller's event name as an action with whichever of the six video fields are
     * non-empty. If all six are empty, an empty map is sent.
     */
    @Override
    public final void trackFavoriteVideo(@NonNull final String event, @Nullable final String program, @Nullable final String medium, @Nullable final String provider, @Nullable final String quality, @Nullable final String category, @Nullable final String series, final List<String> screenPath) {
        post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> parameters = new HashMap<>();
                putIfNotEmpty(parameters, "video.m4wprogram", program);
                putIfNotEmpty(parameters, "video.m4wchannel", medium);
                putIfNotEmpty(parameters, "video.m4wprovider", provider);
                putIfNotEmpty(parameters, "video.m4features", quality);
                putIfNotEmpty(parameters, "video.m4wcategory", category);
                putIfNotEmpty(parameters, "video.m4wsubcategory", series);
                if (screenPath != null) {
                }
                analytics.trackAction(event, parameters);
            }
        });
    }

    /**
     * Always uses the same action name. The boolean becomes "accept" or "decline" under a single
     * preference key.
     */
    @Override
    public final void trackOptIn(final boolean optIn) {
        post(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> extraParameters = new HashMap<>();
                String eventParameter = optIn ? "accept" : "decline";
                extraParameters.put("preferences.m4wrecommendations", eventParameter);
                analytics.trackAction("m4w-recommendations-choice", extraParameters);
            }
        });
    }

    /**
     * Uses the same video key mapping as trackFavoriteVideo, with an event name chosen by the
     * caller.
     */
    @Override
    public final void trackPlayerEvents(String event, @Nullable final String program, @Nullable final String medium, @Nullable final String provider, @Nullable final String quality, @Nullable final String category, @Nullable final String series, final List<String> screenPath) {
        post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> parameters = new HashMap<>();
                putIfNotEmpty(parameters, "video.m4wprogram", program);
                putIfNotEmpty(parameters, "video.m4wchannel", medium);
                putIfNotEmpty(parameters, "video.m4wprovider", provider);
                putIfNotEmpty(parameters, "video.m4features", quality);
                putIfNotEmpty(parameters, "video.m4wcategory", category);
                putIfNotEmpty(parameters, "video.m4wsubcategory", series);
                if (screenPath != null) {
                }
                analytics.trackAction(event, parameters);
            }
        });
    }

    /**
     * Sends Action.START with the video fields plus a page.name. Path data is read when the task
     * runs, not when the call is made. Example: section S, levels [Grid, Titlecard, X] and channel
     * C give "S/Grid/Titlecard/C". With no levels the name is "S/C".
     */
    @Override
    public final void trackPlayerStart(@Nullable final String program, @Nullable final String medium, @Nullable final String provider,
                                       @Nullable final String quality, @Nullable final String category, @Nullable final String series, final List<String> screenPath) {
        post(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                String sectionIdentifier = analytics.getSectionIdentifier();
                String channelTitle = pathHolder.getChannelTitle();
                LinkedList<String> levelList = pathHolder.getLevelList();
                sb.append(sectionIdentifier).append("/");
                appendPathLevel(1, levelList, sb);
                appendPathLevel(2, levelList, sb);
                sb.append(channelTitle);
                String pagename = sb.toString();
                HashMap<String, Object> parameters = new HashMap<>();
                putIfNotEmpty(parameters, "video.m4wprogram", program);
                putIfNotEmpty(parameters, "video.m4wchannel", medium);
                putIfNotEmpty(parameters, "video.m4wprovider", provider);
                putIfNotEmpty(parameters, "video.m4features", quality);
                putIfNotEmpty(parameters, "video.m4wcategory", category);
                putIfNotEmpty(parameters, "video.m4wsubcategory", series);
                if (screenPath != null) {
                }
                parameters.put("page.name", pagename);
                analytics.trackAction(Action.START, parameters);
            }
        });
    }

    /**
     * Sends Action.STOP with the video fields and, when it is known, the played length.
     */
    @Override
    public final void trackPlayerStop(@Nullable final String program, @Nullable final String medium, @Nullable final String provider, @Nullable final String quality, @Nullable final String category, @Nullable final String series, final int totalLength, final List<String> screenPath) {
        post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> parameters = new HashMap<>();
                putIfNotEmpty(parameters, "video.m4wprogram", program);
                putIfNotEmpty(parameters, "video.m4wchannel", medium);
                putIfNotEmpty(parameters, "video.m4wprovider", provider);
                putIfNotEmpty(parameters, "video.m4features", quality);
                putIfNotEmpty(parameters, "video.m4wcategory", category);
                putIfNotEmpty(parameters, "video.m4wsubcategory", series);
                if (screenPath != null) {
                }
                // A length of 0 is left out. Any other value, including a negative one, is sent
                // boxed as an Integer.
                if (totalLength != 0) {
                    parameters.put("video.timeplayed", totalLength);
                }
                analytics.trackAction(Action.STOP, parameters);
            }
        });
    }

    /**
     * Builds the same page hierarchy as trackState and sends it as a state that also carries
     * search data. Unlike trackState, it does not call updatePreviousPage afterwards.
     */
    @Override
    public final void trackSearch(int results, String searchTerm) {
        // Path values are fetched on the calling thread before the task is queued.
        final LinkedList<String> tmpLevelList = this.pathHolder.getLevelList();
        final String tmpChannelTitle = this.pathHolder.getChannelTitle();
        final String tmpPlatform = this.pathHolder.getPlatform();

        post(new Runnable() {
            @Override
            public void run() {
                // Drops the levels in IGNORE_TRACK_PAGE_LIST before categories and levels are
                // built, so those levels never appear in the page path.
                tmpLevelList.removeAll(OmniturePathHolder.IGNORE_TRACK_PAGE_LIST);

                // This local shadows the field. The earlier page is read below through
                // OmnitureTracker.this.prevPageName.
                final String prevPageName = analytics.getSectionIdentifier();
                Map<String, Object> extraParams = new TreeMap<>();

                String eventName = prevPageName;
                // Up to three of the remaining levels become category2 to category4. Any that are
                // missing are null.
                String category2 = tmpLevelList.size() > 0 ? tmpLevelList.get(0) : null;

                String category3 = tmpLevelList.size() >= 2 ? tmpLevelList.get(1) : null;

                String category4 = tmpLevelList.size() >= 3 ? tmpLevelList.get(2) : null;

                extraParams.put("page.category1", prevPageName);
                extraParams.put("page.level2", prevPageName);
                extraParams.put("page.channel", prevPageName);

                if (!StringUtil.isEmpty(OmnitureTracker.this.prevPageName)) {
                    extraParams.put("page.previouspage", OmnitureTracker.this.prevPageName);
                }
                if (!StringUtil.isEmpty(tmpPlatform)) {
                    extraParams.put("device.platform", tmpPlatform);
                }
                String level3 = eventName;
                String level4 = eventName;
                // each level extends the previous one by the next category that is present
                if (!StringUtil.isEmpty(category2)) {
                    extraParams.put("page.category2", category2);
                    eventName = String.format("%s/%s", eventName, category2);
                    level3 = eventName;
                    level4 = eventName;

                    if (!StringUtil.isEmpty(category3)) {
                        extraParams.put("page.category3", category3);
                        eventName = String.format("%s/%s", eventName, category3);
                        level4 = eventName;

                        if (!StringUtil.isEmpty(category4)) {
                            extraParams.put("page.category4", category4);

                            eventName = String.format("%s/%s", eventName, category4);
                        }
                    }
                }
                // Example: section S with levels [Grid, Titlecard, Show] gives level3 S/Grid,
                // level4 S/Grid/Titlecard and level5 S/Grid/Titlecard/Show. An empty category
                // stops the chain, so the categories after it are left out of every level.
                String level5 = eventName;
                extraParams.put("page.level3", level3);
                extraParams.put("page.level4", level4);
                extraParams.put("page.level5", level5);
                extraParams.put("page.contenthierarchy", level5);

                // The channel title is added only when the last remaining level is Titlecard, in
                // any letter case, and only to page.name and page.sitehierarchy. level5 and
                // contenthierarchy do not get it. Example: S/Grid/Titlecard with title C becomes
                // S/Grid/Titlecard/C.
                if (!StringUtil.isEmpty(tmpChannelTitle) && !tmpLevelList.isEmpty() && tmpLevelList.getLast().equalsIgnoreCase(SCREEN_ID_TITLECARD)) {
                    level5 = String.format("%s/%s", level5, tmpChannelTitle);
                }

                extraParams.put("page.name", level5);
                extraParams.put("page.sitehierarchy", level5);

                // No search state is sent when StringUtil reports the built page name as empty.
                if (!StringUtil.isEmpty(extraParams.get("page.name"))) {
                    final String pageName = (String) extraParams.get("page.name");

                    extraParams.put("search.startedpage", pageName);

                    // A result count of zero also records the term as a failed search.
                    if(results == 0){
                        extraParams.put("search.failedterm", searchTerm);
                    }

                    extraParams.put("search.term", searchTerm);
                    extraParams.put("search.nrofresults", results);

                    // Resets the site hierarchy to level5. This drops the channel title appended
                    // above, so for searches only page.name and search.startedpage carry it.
                    extraParams.put("page.sitehierarchy", extraParams.get("page.level5"));

                    analytics.trackState(pageName, extraParams);
                }
            }
        });
    }

    /**
     * Joins the names with commas in list order and sends them under the given key. For example,
     * [A, B, C] becomes "A,B,C". A null or empty list, or a joined value that StringUtil treats as
     * empty, sends nothing.
     */
    @Override
    public final void trackSelectedPreferences(@NonNull final String actionName, @NonNull final String key, @Nullable final List<String> names) {
        post(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> extraParameters = new HashMap<>();
                String eventParameter = null;
                if (names != null && names.size() > 0) {
                    eventParameter = names.get(0);
                    for (int i = 0; i < names.size(); i++) {
                        if (i > 0) {
                            eventParameter = String.format("%s,%s", eventParameter, names.get(i));
                        }
                    }
                }
                if (!StringUtil.isEmpty(eventParameter)) {
                    extraParameters.put(key, eventParameter);
                    analytics.trackAction(actionName, extraParameters);
                }
            }
        });
    }

    /**
     * Sends the action with a null parameter map rather than an empty one.
     */
    @Override
    public final void trackSkipPreferences() {
        post(new Runnable() {
            @Override
            public void run() {
                analytics.trackAction("m4w-skip-preferences", null);
            }
        });
    }

    /**
     * The provider argument becomes the action name. pageType, appName and section fill the
     * provider, category and subcategory video keys.
     */
    @Override
    public final void trackSocialSharing(@NonNull final String provider, @Nullable final String program, @Nullable final String medium, @Nullable final String pageType, @Nullable final String quality, @Nullable final String appName, @Nullable final String section) {
        post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> parameters = new HashMap<>();
                putIfNotEmpty(parameters, "video.m4wprogram", program);
                putIfNotEmpty(parameters, "video.m4wchannel", medium);
                putIfNotEmpty(parameters, "video.m4wprovider", pageType);
                putIfNotEmpty(parameters, "video.m4features", quality);
                putIfNotEmpty(parameters, "video.m4wcategory", appName);
                putIfNotEmpty(parameters, "video.m4wsubcategory", section);
                analytics.trackAction(provider, parameters);
            }
        });
    }

    /**
     * Sends the current page as a state. Then, on the worker thread, it calls updatePreviousPage,
     * which rebuilds the previous-page name from the path holder as it stands when the task runs.
     */
    @Override
    public final void trackState() {
        final LinkedList<String> tmpLevelList = this.pathHolder.getLevelList();
        final String tmpChannelTitle = this.pathHolder.getChannelTitle();
        final String tmpPlatform = this.pathHolder.getPlatform();

        post(new Runnable() {
            @Override
            public void run() {
                tmpLevelList.removeAll(OmniturePathHolder.IGNORE_TRACK_PAGE_LIST);

                final String prevPageName = analytics.getSectionIdentifier();
                Map<String, Object> extraParams = new TreeMap<>();

                String eventName = prevPageName;
                String category2 = tmpLevelList.size() > 0 ? tmpLevelList.get(0) : null;

                String category3 = tmpLevelList.size() >= 2 ? tmpLevelList.get(1) : null;

                String category4 = tmpLevelList.size() >= 3 ? tmpLevelList.get(2) : null;

                extraParams.put("page.category1", prevPageName);
                extraParams.put("page.level2", prevPageName);
                extraParams.put("page.channel", prevPageName);

                if (!StringUtil.isEmpty(OmnitureTracker.this.prevPageName)) {
                    extraParams.put("page.previouspage", OmnitureTracker.this.prevPageName);
                }
                if (!StringUtil.isEmpty(tmpPlatform)) {
                    extraParams.put("device.platform", tmpPlatform);
                }
                String level3 = eventName;
                String level4 = eventName;
                // each level extends the previous one by the next category that is present
                if (!StringUtil.isEmpty(category2)) {
                    extraParams.put("page.category2", category2);
                    eventName = String.format("%s/%s", eventName, category2);
                    level3 = eventName;
                    level4 = eventName;

                    if (!StringUtil.isEmpty(category3)) {
                        extraParams.put("page.category3", category3);
                        eventName = String.format("%s/%s", eventName, category3);
                        level4 = eventName;

                        if (!StringUtil.isEmpty(category4)) {
                            extraParams.put("page.category4", category4);

                            eventName = String.format("%s/%s", eventName, category4);
                        }
                    }
                }
                String level5 = eventName;
                extraParams.put("page.level3", level3);
                extraParams.put("page.level4", level4);
                extraParams.put("page.level5", level5);
                extraParams.put("page.contenthierarchy", level5);

                // Same Titlecard rule as in trackSearch. Here page.sitehierarchy keeps the
                // appended channel title.
                if (!StringUtil.isEmpty(tmpChannelTitle) && !tmpLevelList.isEmpty() && tmpLevelList.getLast().equalsIgnoreCase(SCREEN_ID_TITLECARD)) {
                    level5 = String.format("%s/%s", level5, tmpChannelTitle);
                }

                extraParams.put("page.name", level5);
                extraParams.put("page.sitehierarchy", level5);

                if (!StringUtil.isEmpty(extraParams.get("page.name"))) {
                    analytics.trackState(String.valueOf(extraParams.get("page.name")), extraParams);
                }

                // Called after sending, so the state just sent still reports the older previous
                // page.
                updatePreviousPage();
            }
        });
    }

    /**
     * Runs on the thread that calls it. trackState calls it from the worker thread, and other
     * callers may call it directly.
     */
    @Override
    public final void updatePreviousPage() {
        if (analytics == null) {
            return;
        }
        // Starts from the section identifier. Each remaining level is then appended after a "/".
        this.prevPageName = analytics.getSectionIdentifier();
        LinkedList<String> levelList = this.pathHolder.getLevelList();
        // Uses IGNORE_PREV_PAGE_LIST, which is a separate filter from the one used for tracked
        // pages.
        levelList.removeAll(OmniturePathHolder.IGNORE_PREV_PAGE_LIST);

        // Player is kept only as the last level. Otherwise its first occurrence is removed, so
        // [Grid, Player, Titlecard] becomes [Grid, Titlecard]. contains is checked first, so
        // getLast is never reached on an empty list.
        if (levelList.contains(SCREEN_ID_PLAYER) && !levelList.getLast().equalsIgnoreCase(SCREEN_ID_PLAYER)) {
            levelList.remove(SCREEN_ID_PLAYER);
        }

        // Each Titlecard level is followed by the channel title. Example: section S, levels [Grid,
        // Titlecard] and title C give S/Grid/Titlecard/C.
        for (String fragment : levelList) {
            this.prevPageName = String.format("%s/%s", this.prevPageName, fragment);
            if (fragment.equalsIgnoreCase(SCREEN_ID_TITLECARD)) {
                this.prevPageName = String.format("%s/%s", this.prevPageName, this.pathHolder.getChannelTitle());
            }
        }
    }

    /**
     * Fixed action names. trackPlayerStart sends START and trackPlayerStop sends STOP.
     */
    public interface Action {

        String START = "M4W video play";
        String AUTOPLAY = "M4W video autoplay";
        String STOP = "M4W video stop";
    }
}
