/*
 * Keeps a static registry of shown tooltips, keyed first by the context's activity (or the
 * application context when there is none) and then by tooltip id. Tooltip registers itself when it
 * shows and unregisters on every dismissal, while remove and removeAll go back through
 * Tooltip.hide so its callbacks still fire. A lifecycle callback, installed once, drops an
 * activity's entries when that activity is destroyed.
 */
package com.ralrevex.horizon.ui.base.tooltip;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tooltips on the screen, by activity and id. Showing a tooltip hides one with the same id in
 * the same activity.
 */
public final class TooltipManager {

    /**
     * Weak keys let an activity be collected once nothing else holds it; each inner LinkedHashMap
     * keeps the order of registration for removeAll.
     */
    private static final Map<Object, Map<String, Tooltip>> TOOLTIPS = new WeakHashMap<>();

    /**
     * Set once the lifecycle callbacks are installed, so they are registered a single time.
     */
    private static boolean callbacksRegistered;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Only the map entry goes; the tooltips themselves are not hidden here.
                    TOOLTIPS.remove(activity);
                }
            };

    private TooltipManager() {
    }

    /**
     * Hides the tooltip with this id in the context's activity, if one is shown.
     */
    public static void remove(Context context, String tooltipId) {
        Map<String, Tooltip> tooltips = TOOLTIPS.get(key(context));
        Tooltip tooltip = tooltips != null ? tooltips.get(tooltipId) : null;
        if (tooltip != null) {
            tooltip.hide();
        }
    }

    public static void removeAll(Context context) {
        Map<String, Tooltip> tooltips = TOOLTIPS.get(key(context));
        if (tooltips != null) {
            // Walks a copy because each hide() unregisters, which removes from the map being
            // walked.
            for (Tooltip tooltip : new ArrayList<>(tooltips.values())) {
                tooltip.hide();
            }
        }
    }

    static void register(Context context, Tooltip tooltip) {
        Object key = key(context);
        Map<String, Tooltip> tooltips = TOOLTIPS.get(key);
        if (tooltips == null) {
            tooltips = new LinkedHashMap<>();
            TOOLTIPS.put(key, tooltips);
            // Only an activity key can install the callbacks; an application-context key creates
            // its map without them.
            if (!callbacksRegistered && key instanceof Activity) {
                ((Activity) key).getApplication().registerActivityLifecycleCallbacks(CALLBACKS);
                callbacksRegistered = true;
            }
        }
        Tooltip previous = tooltips.get(tooltip.getTooltipId());
        // Showing the same tooltip again keeps its entry; a different one with this id is hidden,
        // which unregisters it, and then replaced.
        if (previous != null && previous != tooltip) {
            previous.hide();
        }
        tooltips.put(tooltip.getTooltipId(), tooltip);
    }

    static void unregister(Tooltip tooltip) {
        // Searches every key's map, since a tooltip keeps no record of which key it was registered
        // under.
        for (Map<String, Tooltip> tooltips : TOOLTIPS.values()) {
            Iterator<Tooltip> iterator = tooltips.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == tooltip) {
                    iterator.remove();
                }
            }
        }
    }

    private static Object key(Context context) {
        Object activity = Tooltip.findActivity(context);
        return activity != null ? activity : context.getApplicationContext();
    }
}
