/*
 * Toolbar button showing the active virtual profile's name and color, or a log-in label when
 * signed out or no profile is active. The button is created lazily and reused. onCreateActionView
 * fills it from the profile holder, and while subscribed, the holder's change, update and delete
 * callbacks refill it. All filling goes through updateButton, which applies the model at once on
 * the main thread and otherwise posts it to a main-looper handler, since views may only be touched
 * there.
 */
package com.ralrevex.orionandroid.ui.activity.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesExtensionKt;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.ui.bar.VirtualProfileActionBarButton;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class VirtualProfileActionProvider extends BaseActionProvider {

    /**
     * Koin lookup is deferred until the first getValue().
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    private final Context context;
    private VirtualProfileActionBarButton actionBarButton;
    /**
     * Bound to the main looper, so work posted from background callbacks runs on the UI thread.
     */
    private final Handler handler;

    public VirtualProfileActionProvider(Context context) {
        super(context);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Created on first use only, so the action view and every later update act on the same
     * instance.
     */
    private VirtualProfileActionBarButton getActionBarButton() {
        if (actionBarButton == null) {
            actionBarButton = new VirtualProfileActionBarButton(context);
        }
        return actionBarButton;
    }

    @Override
    public View onCreateActionView() {
        VirtualProfileActionBarButton button = getActionBarButton();
        IVirtualProfilesModel profile = activeProfileHolder.getValue().getActiveProfileModel();
        updateButton(profile);
        return button;
    }

    private final IActiveVirtualProfileHolder.IActiveProfileUpdated profileUpdatedListener = new IActiveVirtualProfileHolder.IActiveProfileUpdated() {
        @Override
        public void onProfileChanged(IVirtualProfilesModel model) {
            updateButton(model);
        }

        @Override
        public void onProfileUpdated(IVirtualProfilesModel model) {
            updateButton(model);
        }

        // Whatever model is reported here is shown as given; a null one falls back to the log-in
        // label.
        @Override
        public void onActiveProfileDeleted(IVirtualProfilesModel model) {
            updateButton(model);
        }
    };

    @Override
    public void subscribe() {
        activeProfileHolder.getValue().subscribe(profileUpdatedListener);
    }

    @UiThread
    private void updateButton(IVirtualProfilesModel model) {
        // Comparing loopers tells whether this call already runs on the main thread.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            applyProfile(model);
            return;
        }
        // Each runnable captures the model it was given, and posts run in order, so the last event
        // posted wins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyProfile(model);
            }
        });
    }

    private void applyProfile(IVirtualProfilesModel model) {
        VirtualProfileActionBarButton bar = getActionBarButton();
        // The signed-out state takes precedence over a non-null model.
        if (!HorizonConfig.getInstance().isLoggedIn() || model == null) {
            bar.resetColor();
            bar.setProfileName(R.string.VP_LOG_IN);
        } else {
            String colorHex = model.getColor();
            // A null or empty color string restores the default color instead of being parsed.
            if (TextUtils.isEmpty(colorHex)) {
                bar.resetColor();
            } else {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot read.
                int color = Color.parseColor(colorHex);
                bar.setProfileColor(color);
            }
            bar.setProfileName(VirtualProfilesExtensionKt.getName(model));
        }
    }

    @Override
    public void unsubscribe() {
        activeProfileHolder.getValue().unsubscribe(profileUpdatedListener);
    }
}
