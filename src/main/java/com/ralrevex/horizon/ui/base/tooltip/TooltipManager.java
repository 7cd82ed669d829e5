package com.ralrevex.horizon.ui.base.tooltip;

import android.content.Context;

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

    private static final Map<Object, Map<String, Tooltip>> TOOLTIPS = new WeakHashMap<>();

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
        }
        Tooltip previous = tooltips.get(tooltip.getTooltipId());
        if (previous != null && previous != tooltip) {
            previous.hide();
        }
        tooltips.put(tooltip.getTooltipId(), tooltip);
    }

    static void unregister(Tooltip tooltip) {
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
