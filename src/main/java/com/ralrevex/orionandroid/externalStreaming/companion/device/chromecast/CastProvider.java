/*
 * Tracks the Cast routes that MediaRouter reports and that match a selector built from a stored or
 * fallback receiver app id. Matching routes are kept in a map keyed by route id, and subscribers
 * are told when devices become visible or invisible. The constructor builds the selector,
 * registers RouteCallback with active scanning and does a first refresh. The callback changes the
 * map and the selected flag one route at a time, while update() and getVisibleDevices() rebuild
 * the map from the router's full route list.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.ralrevex.orionandroid.cast.ICastProvider;
import com.ralrevex.orionandroid.cast.ICastProviderSubscriber;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CastProvider implements ICastProvider {

    /**
     * Set by update() from the router's current route, and by the callbacks only for routes
     * already in the map.
     */
    private boolean selected;

    private final Map<String, RemoteDeviceModel> remoteDevices = new HashMap<>();
    /**
     * Backed by a ConcurrentHashMap, so subscribers may be added or removed while a notification
     * loop iterates without a ConcurrentModificationException.
     */
    private final Set<ICastProviderSubscriber> subscribers = Collections.newSetFromMap(new ConcurrentHashMap<ICastProviderSubscriber, Boolean>());
    private final MediaRouteSelector selector;

    public CastProvider(Context context) {
        MediaRouter router = MediaRouter.getInstance(context);
        String savedChromecastId = PreferenceHelper.getString("CHROMECAST_ID_PREF", null);
        // A null or empty preference falls back to the hard-coded id, so the selector is always
        // built from a non-empty id.
        String chromecastId = StringUtil.isEmpty(savedChromecastId) ? "AC00722E" : savedChromecastId;
        this.selector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(chromecastId)).build();
        // The selector must exist before this call and before refreshDevices(), because both use
        // it to filter routes.
        router.addCallback(selector, new RouteCallback(), MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        refreshDevices();
    }

    /**
     * Clearing first and then re-adding only matching routes drops routes that have disappeared
     * from the router since the last refresh.
     */
    private void refreshDevices() {
        this.remoteDevices.clear();
        Iterator iterator = MediaRouter.getInstance(ContextHolder.get()).getRoutes().iterator();
        while(iterator.hasNext()) {
            MediaRouter.RouteInfo route = (MediaRouter.RouteInfo)iterator.next();
            if(route.matchesSelector(this.selector)) {
                this.addDevice(route.getId(), route.getName());
            }
        }
    }

    private void addDevice(String id, String name) {
        // Keyed by route id, so a route seen twice replaces its earlier entry instead of adding a
        // duplicate.
        this.remoteDevices.put(id, new RemoteDeviceModel(id, "Chromecast", name, "", true));
    }

    @Override
    public String getAppServiceKey() {
        return "app:service:cast_provider";
    }

    @Override
    @NonNull
    public List<RemoteDeviceModel> getVisibleDevices() {
        // Rebuilds the map before copying it, and the returned list is a new ArrayList, so callers
        // can change it without touching the map.
        this.refreshDevices();
        return new ArrayList<>(this.remoteDevices.values());
    }

    @Override
    public boolean hasSelectedDevice() {
        return this.selected;
    }

    @Override
    public boolean hasVisibleDevices() {
        // Does not refresh, so the answer reflects the last refresh or callback.
        return !this.remoteDevices.isEmpty();
    }

    @Override
    public void subscribe(ICastProviderSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }

        subscribers.add(subscriber);
    }

    @Override
    public void unsubscribe(ICastProviderSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }

        subscribers.remove(subscriber);
    }

    @Override
    public void update() {
        MediaRouter mediaRouter = MediaRouter.getInstance(ContextHolder.get());
        MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute();
        // The router's default route does not count as a selected cast device, even when it is
        // selected.
        this.selected = route.isSelected() && !route.isDefault();
        this.refreshDevices();
        // Unlike the callbacks, this notifies on every call, even if visibility has not changed
        // since the last notification.
        if (!this.remoteDevices.isEmpty()) {
            Iterator iterator = this.subscribers.iterator();

            while(iterator.hasNext()) {
                ICastProviderSubscriber subscriber = (ICastProviderSubscriber)iterator.next();
                subscriber.onCastDevicesVisible();
            }
        } else {
            Iterator iterator = this.subscribers.iterator();

            while(iterator.hasNext()) {
                ICastProviderSubscriber subscriber = (ICastProviderSubscriber)iterator.next();
                subscriber.onCastDevicesInvisible();
            }
        }

    }

    final class RouteCallback extends MediaRouter.Callback {
        private RouteCallback() {
        }

        @Override
        public final void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            // Visibility is compared before and after the add, so subscribers hear only the change
            // from empty to non-empty; adding a second device fires nothing.
            boolean previousVisible = !CastProvider.this.remoteDevices.isEmpty();
            if (route.matchesSelector(CastProvider.this.selector)) {
                CastProvider.this.addDevice(route.getId(), route.getName());
            }

            boolean currentVisible = !CastProvider.this.remoteDevices.isEmpty();
            if (!previousVisible && currentVisible) {
                Iterator iterator = CastProvider.this.subscribers.iterator();

                while (iterator.hasNext()) {
                    ICastProviderSubscriber subscriber = (ICastProviderSubscriber) iterator.next();
                    subscriber.onCastDevicesVisible();
                }
            }
        }

        @Override
        public final void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            // Removes by id whether or not the route matched, then fires whenever the map is empty
            // afterwards, including when the removed route was never tracked.
            CastProvider.this.remoteDevices.remove(route.getId());
            if (CastProvider.this.remoteDevices.isEmpty()) {
                Iterator iterator = CastProvider.this.subscribers.iterator();

                while(iterator.hasNext()) {
                    ICastProviderSubscriber subscriber = (ICastProviderSubscriber)iterator.next();
                    subscriber.onCastDevicesInvisible();
                }
            }

        }

        @Override
        public final void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // Routes outside the map, such as non-Cast routes, leave the flag untouched.
            if (CastProvider.this.remoteDevices.containsKey(route.getId())) {
                CastProvider.this.selected = true;
            }

        }

        @Override
        public final void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            if (CastProvider.this.remoteDevices.containsKey(route.getId())) {
                CastProvider.this.selected = false;
            }

        }
    }
}
