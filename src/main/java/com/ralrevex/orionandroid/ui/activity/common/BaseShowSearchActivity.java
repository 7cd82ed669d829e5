/*
 * Base for activities whose toolbar carries search, a remote-control button, a virtual-profile
 * selector and a cast button. Each time the options menu is built, the providers from the previous
 * menu are unsubscribed. The visible remote and profile items then get their providers subscribed
 * and recorded in a list that onDestroy empties again. Clicks on those items' custom action views
 * are routed back to onOptionsItemSelected, which opens search, the remote control or a
 * VirtualProfileMenu popup. The Omniture page name and the search check both look at the fragment
 * currently in R.id.content.
 */
package com.ralrevex.orionandroid.ui.activity.common;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxFilter;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.tracking.getters.IOmniturePageGetter;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.search.SearchFragment;
import com.ralrevex.ui.base.IShowSearch;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShowSearchActivity extends BaseActivity implements IOmniturePageGetter, IShowSearch {

    /** The action providers of the menu shown now, subscribed until the menu is made again. */
    private final List<BaseActionProvider> subscribedProviders = new ArrayList<>();

    /**
     * Search is always offered; the remote when the customer has a box, the profile switch when
     * profiles are available or, signed out, its log-in (VirtualProfileActionProvider), casting when ChromeCastUtils sets its route button up.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // onCreateOptionsMenu can run again, for example after invalidateOptionsMenu. Without this
        // step, listeners from the old menu would stay registered next to the new ones.
        unsubscribeProviders();
        final MenuItem remote = menu.findItem(R.id.remote_control_menu_item);
        remote.setVisible(IBoxProvider.Impl.get().hasBox(IBoxFilter.ALL));
        final MenuItem profile = menu.findItem(R.id.vp_selector_menu_item);
        profile.setVisible(!HorizonConfig.getInstance().isLoggedIn() || HorizonConfig.getInstance().isVirtualProfilesAvailable());
        for (MenuItem item : new MenuItem[]{remote, profile}) {
            if (item.isVisible()) {
                // The cast requires both items to declare a BaseActionProvider subclass in
                // menu_toolbar; hidden items are skipped and never subscribed.
                final BaseActionProvider provider = (BaseActionProvider) MenuItemCompat.getActionProvider(item);
                provider.subscribe();
                subscribedProviders.add(provider);
                final View actionView = item.getActionView();
                // An item with an action view handles its own taps, so without this listener
                // clicks would never reach onOptionsItemSelected.
                actionView.setOnClickListener(v -> onOptionsItemSelected(item));
            }
        }
        // Because of && short-circuiting, initMenuItem runs only when casting is enabled, and a
        // null result from it hides the item.
        menu.findItem(R.id.media_route_menu_item).setVisible(VersionUtils.isChromeCastEnabled()
                && ChromeCastUtils.initMenuItem(this, menu, getNotificationManager()) != null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.search_menu_item) {
            showSearch();
        } else if (id == R.id.remote_control_menu_item) {
            onRemoteControlButtonClicked(item.getActionView());
        } else if (id == R.id.vp_selector_menu_item) {
            final View anchor = item.getActionView();
            final VirtualProfileMenu profileMenu = new VirtualProfileMenu(this);
            // show() starts loading the profile data; the popup opens right away and its items
            // arrive later through the menu's updater.
            profileMenu.show();
            // Passes an x offset of 0 and a y value of the anchor's top plus its height.
            profileMenu.popupMenu.show(anchor, 0, anchor.getTop() + anchor.getHeight());
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returning true marks these three items as handled here rather than by the superclass.
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the listeners of the last built menu before the activity goes away.
        unsubscribeProviders();
        super.onDestroy();
    }

    private void unsubscribeProviders() {
        for (BaseActionProvider provider : subscribedProviders) {
            provider.unsubscribe();
        }
        subscribedProviders.clear();
    }

    @Override
    @Nullable
    public String getOmniturePage() {
        // Delegates to whatever fragment fills R.id.content; returns null when the container is
        // empty or its fragment gives no page name.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof IOmniturePageGetter) {
            return ((IOmniturePageGetter) f).getOmniturePage();
        }
        return null;
    }

    @Override
    public void showSearch() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Nothing happens when the container is empty or already shows search, so repeated taps
        // don't stack search pages. Otherwise search is added over the current fragment and put on
        // the back stack, so Back removes it.
        if (fragment != null && !(fragment instanceof SearchFragment)) {
            FragmentTransactionExtension.commit(SlidingAnimationSupport.beginTransaction(this, getSupportFragmentManager(), true)
                    .add(R.id.content, SearchFragment.newInstance())
                    .addToBackStack(null), getSupportFragmentManager());
        }
    }
}
