/*
 * Holds one MirroringPresenter per registered activity and drives it through MediaRouter.
 * registerReceiver creates the presenter, subscribe attaches its callback and applies the selected
 * route, unsubscribe dismisses the presentation and detaches the callback, and unregisterReceiver
 * drops the presenter. subscribe, unsubscribe and updateInfo do nothing without a presenter, so
 * unsubscribe must come before unregisterReceiver or the callback stays attached.
 */
package com.ralrevex.orionandroid.externalStreaming.mirroring;

import android.app.Activity;
import android.media.MediaRouter;

import com.ralrevex.orionandroid.externalStreaming.OutputInfo;

final class MirroringManagerImpl implements IMirroring {

    private MirroringPresenter presenter;

    @Override
    public final String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public final void registerReceiver(Activity activity) {
        presenter = new MirroringPresenter(activity);
    }

    @Override
    public final void subscribe() {
        final MirroringPresenter presenter = this.presenter;

        if (presenter == null) {
            return;
        }

        if (presenter.mediaRouter != null) {
            presenter.mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, presenter.callback);
            // The callback only reacts to later display changes, so the current route is applied
            // here to cover a display that is already attached.
            presenter.updateRoute(presenter.mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO));
        }
    }

    @Override
    public final void unregisterReceiver() {
        presenter = null;
    }

    @Override
    public final void unsubscribe() {
        final MirroringPresenter presenter = this.presenter;

        if (presenter == null) {
            return;
        }

        presenter.dismissPresentation();
        if (presenter.mediaRouter != null) {
            presenter.mediaRouter.removeCallback(presenter.callback);
        }
    }

    @Override
    public final void updateInfo(final OutputInfo info) {
        final MirroringPresenter presenter = this.presenter;

        if (presenter == null) {
            return;
        }

        if (info != null) {
            // Stored even when nothing is showing, so a presentation created later binds it in
            // onCreate.
            presenter.outputInfo = info;

            if (presenter.presentation != null && presenter.presentation.isShowing()) {
                // Binding touches views, so it is posted to the UI thread; the presentation is
                // checked again there because it may be dismissed before the runnable runs.
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (presenter.presentation != null) {
                            presenter.presentation.bindInfo(info);
                        }
                    }
                });
            }
        }
    }

}
