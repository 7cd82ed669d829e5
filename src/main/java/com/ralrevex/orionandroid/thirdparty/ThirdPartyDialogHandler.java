/*
 * Builds and shows one alert dialog for content that plays outside the app, chosen by the params'
 * type: web, app, or phone or tablet store. The provider's entry is looked up in the mappings' app
 * map by the params' app name, and a null mappings, map or name leaves it null. Each positive
 * button gets a listener from open, which tracks the opening and then starts the intent. An
 * unknown type shows only a not-available message, and every dialog ends with the same close
 * button.
 */
package com.ralrevex.orionandroid.thirdparty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.utils.IThirdPartyApp;

import org.koin.java.KoinJavaComponent;

/**
 * Tells the user where content of an outside provider is watched and takes them there: into the
 * provider's app, to its store page, or to its website. Opening the provider is tracked.
 */
public final class ThirdPartyDialogHandler {

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private ThirdPartyDialogHandler() {
    }

    public static void showThirdPartyDialog(final Context context, IDialogManager dialogManager, Mappings mappings,
                                            final ThirdPartyDialogParams params) {
        IResourceDependencies resources = KoinJavaComponent.get(IResourceDependencies.class);
        // Null names become empty strings, so the resource texts always get a value to format.
        String appName = params.getAppName() == null ? "" : params.getAppName();
        String channelTitle = params.getChannelTitle() == null ? "" : params.getChannelTitle();
        // Any null along this lookup chain gives no app entry instead of an exception; the
        // branches below then have no package or store link.
        Mappings.App app = mappings == null || mappings.getAppMap() == null || params.getAppName() == null
                ? null : mappings.getAppMap().get(params.getAppName());
        boolean isLarge = HorizonConfig.getInstance().isLarge();
        ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
        switch (params.getType()) {
            case IThirdPartyApp.TYPE_WEB:
                dialog.setTitleText(resources.getAssetThirdPartyWebMessageHeader());
                dialog.setMessage(resources.getAssetThirdPartyWebMessage(channelTitle));
                dialog.setPositiveButton(R.string.ASSET_THIRD_PARTY_EXIT_TO_WATCH_BUTTON,
                        open(context, params, new Intent(Intent.ACTION_VIEW, parse(params.getExternalUrl()))));
                break;
            case IThirdPartyApp.TYPE_APP:
                // On a large configuration the tablet app id wins when the entry has a non-empty
                // one; otherwise the phone app id is used.
                String packageName = app == null ? null
                        : isLarge && !StringUtil.isEmpty(app.getTabletAppId()) ? app.getTabletAppId() : app.getAppId();
                // Without an external URL the app is launched by package, and
                // getLaunchIntentForPackage returns null for a package that is not found, so the
                // click does nothing. With a URL, a view intent is bound to the package; a null
                // package leaves it unbound.
                Intent appIntent = StringUtil.isEmpty(params.getExternalUrl())
                        ? context.getPackageManager().getLaunchIntentForPackage(packageName == null ? "" : packageName)
                        : new Intent(Intent.ACTION_VIEW, parse(params.getExternalUrl())).setPackage(packageName);
                dialog.setTitleText(resources.getAssetThirdPartyAppMessageHeader(appName));
                dialog.setMessage(resources.getAssetThirdPartyAppMessage(channelTitle, appName));
                dialog.setPositiveButton(R.string.ASSET_THIRD_PARTY_EXIT_TO_WATCH_BUTTON, open(context, params, appIntent));
                break;
            case IThirdPartyApp.TYPE_STORE:
            case IThirdPartyApp.TYPE_TABLET_STORE:
                // TYPE_TABLET_STORE takes the tablet store link and TYPE_STORE the phone one; a
                // missing entry gives a null link, which parse turns into an empty URI.
                String storeLink = app == null ? null
                        : params.getType() == IThirdPartyApp.TYPE_TABLET_STORE ? app.getTabletAppStoreLink() : app.getAppStoreLink();
                dialog.setTitleText(resources.getAssetThirdPartyAppMessageHeader(appName));
                dialog.setMessage(resources.getAssetThirdPartyStoreMessage(channelTitle, appName));
                dialog.setPositiveButton(R.string.ASSET_THIRD_PARTY_STORE_BUTTON,
                        open(context, params, new Intent(Intent.ACTION_VIEW, parse(storeLink))));
                break;
            // Any other type gets no title and no positive button, leaving only the close button.
            default:
                dialog.setMessage(resources.getAssetThirdPartyNotAvailable());
                break;
        }
        // All types, the default included, share this button, which has no listener of its own.
        dialog.setNegativeButton(R.string.ASSET_THIRD_PARTY_ERROR_BUTTON, null);
        dialogManager.showAlertDialog(dialog);
    }

    /**
     * Uri.parse does not accept null, so a null URL becomes an empty URI.
     */
    private static Uri parse(String url) {
        return Uri.parse(url == null ? "" : url);
    }

    /**
     * Tracking happens before the activity start, so the open is tracked even when nothing handles
     * the intent.
     */
    private static View.OnClickListener open(final Context context, final ThirdPartyDialogParams params, final Intent intent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent == null) {
                    return;
                }
                ILgiTracker.Impl.get().trackThirdPartyAppOpen(params.getStationId(), params.getChannelServiceId(),
                        params.getProgramIdAsString());
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                    // activity; a missing handler is ignored rather than thrown.
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException ignored) {
                    // nothing on the device opens it
                }
            }
        };
    }
}
