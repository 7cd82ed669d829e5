/*
 * Detects and routes incoming deep links. hasDeepLinking decides whether an Intent carries a link
 * the app should act on, and proceedDeepLinking copies such a link onto another Intent.
 * handleDeepLinking fetches the CQ content tree asynchronously, parses the URI against it and
 * sends the navigator to a title card, a page or a page layout, or reports an error. Links
 * belonging to the in-app verification flow are recognised separately and are refused by
 * handleDeepLinking. Error dialogs are posted to the main thread, and each CQ result, whether
 * routed or rejected by a country or section error, is tracked with the share country code it
 * yields.
 */
package com.ralrevex.orionandroid.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.deeplink.exception.IncorrectCountryException;
import com.ralrevex.orionandroid.deeplink.exception.IncorrectSectionException;
import com.ralrevex.orionandroid.deeplink.exception.UnexpectedDeepLinkException;
import com.ralrevex.orionandroid.deeplink.model.LinkModel;
import com.ralrevex.orionandroid.deeplink.parser.FragmentParser;
import com.ralrevex.orionandroid.deeplink.parser.LinkParser;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.utils.ConfigOverlaperUtils;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.model.cq.DeepLink;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.LayoutWrapper;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory;
import com.ralrevex.orionandroid.viewmodel.layout.LayoutArguments;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class DeepLinkingManager {

    /**
     * Prefix for shareable links; hasDeepLinking accepts any Intent whose URI uses this scheme.
     */
    public static final String SHARE_LINK_HEAD_SCHEME = "vtr://";

    /**
     * Format strings for share paths: the listing form takes station, program and listing ids in
     * that order, and SHARE_LINK_WITH_LOCATION is a suffix adding a location segment.
     */
    public static final String SHARE_LINK_LISTING = "watchtv/station/%s/program/%s/listing/%s";
    public static final String SHARE_LINK_STATION = "watchtv/station/%s";
    public static final String SHARE_LINK_WITH_LOCATION = "/location/%s";

    public static boolean hasDeepLinking(Intent pIntent) {
        if (null == pIntent) {
            return false;
        }
        // Without this check, reopening from history would replay the original link's Intent.
        if ((pIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {  // Set when the app is relaunched from "Recent Apps"
            return false;
        }
        Uri data = pIntent.getData();
        if (data == null) {
            return false;
        }
        String scheme = data.getScheme();
        // Links in the app's own scheme are accepted regardless of host or configuration.
        if ("vtr".equals(scheme)) {
            return true;
        }
        // Web links count only if their host matches the host of the configured share URL and the
        // scheme is http or https; the same host over any other scheme falls through to the in-app
        // check.
        final String shareUrl = HorizonConfig.getInstance().getCq5().getShareUrl();
        // With no share URL configured, only in-app flow links can qualify.
        if (StringUtil.isEmpty(shareUrl)) {
            return isInAppFlowDeepLink(pIntent);
        }
        Uri uri = Uri.parse(shareUrl);
        String host1 = uri.getHost();
        String host2 = data.getHost();
        if (host1.equals(host2)
                && ("http".equals(scheme) || "https".equals(scheme))) {
            return true;
        }
        if (isInAppFlowDeepLink(pIntent)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the CQ5 config carries in-app parameters, the flow is enabled, the Intent has
     * a data string, and that string starts with the verification-received link or is a redirect
     * URI; a null verification link makes it false.
     */
    public static boolean isInAppFlowDeepLink(Intent pIntent) {
        String dataString = pIntent.getDataString();
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        if (cq5 == null || cq5.getInAppParams() == null || StringUtil.isEmpty(dataString) || !ConfigOverlaperUtils.isInAppFlowEnabled()) {
            return false;
        }
        String inAppVerificationReceivedLink = ConfigOverlaperUtils.getInAppVerificationReceivedLink();
        return inAppVerificationReceivedLink != null && (dataString.startsWith(inAppVerificationReceivedLink) || ConfigOverlaperUtils.isRedirectUri(dataString));
    }

    /**
     * pIntent must be non-null, since its data is read first. Outcomes arrive through pNavigator:
     * onDeepLinkProcessed after a title card starts, goTo for pages, and onDeepLinkError
     * otherwise.
     */
    public static void handleDeepLinking(final Context pContext, final Intent pIntent, final IBaseDeepLinkNavigator pNavigator) {

        final Uri uri = pIntent.getData();
        if (uri == null) {
            pNavigator.onDeepLinkError(new UnexpectedDeepLinkException("DeepLink doesn't exist"));
            return;
        }
        // In-app flow links are refused here with an empty-message error and are not routed
        // through the CQ tree.
        if (isInAppFlowDeepLink(pIntent)) {
            pNavigator.onDeepLinkError(new UnexpectedDeepLinkException(""));
            return;
        }
        // Created before the async CQ request so dialogs are posted to the main thread whatever
        // thread the callback runs on.
        final Handler handler = new Handler(Looper.getMainLooper());
        CQFactory.Impl.get(pContext).getCQ(new IUpdate<CQ>() {

            @Override
            public void onError(Throwable pThrowable) {
                // Fetch failures reach the navigator; a dialog appears only if the throwable is
                // one of the two types checked below.
                reportDeepLinkError(pThrowable);
            }

            private void reportDeepLinkError(final Throwable pThrowable) {

                // The dialog is posted, but the navigator call below runs directly on the calling
                // thread, so it may happen before the dialog is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only country and section failures get a user-facing dialog; any other
                        // throwable is reported to the navigator alone.
                        if (pThrowable instanceof IncorrectCountryException) {
                            final IDialogManager dialogManager = IDialogManager.Impl.get();
                            final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(pContext);
                            dialog.setTitleText(R.string.TITLECARD_NOT_RESTRICTED_HEADER);
                            dialog.setMessage(R.string.DEEPLINKING_INCORRECT_COUNTRY);
                            dialog.setPositiveButton(R.string.BUTTON_OK, null);
                            dialogManager.showAlertDialog(dialog);
                        } else if (pThrowable instanceof IncorrectSectionException) {
                            final IDialogManager dialogManager = IDialogManager.Impl.get();
                            final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(pContext);
                            dialog.setTitleText(R.string.TITLECARD_NOT_RESTRICTED_HEADER);
                            dialog.setMessage(R.string.DEEPLINKING_SECTION_UNAVAILABLE);
                            dialog.setPositiveButton(R.string.BUTTON_OK, null);
                            dialogManager.showAlertDialog(dialog);
                        }
                    }
                });

                pNavigator.onDeepLinkError(pThrowable);
            }

            @Override
            public void onResult(CQ pCQ) {
                // Declared outside the try so the catch can still fill it from the URI fragment
                // and tracking can use it.
                String shareCountryCode = null;
                try {
                    String cc = HorizonConfig.getInstance().getCountryCode();
                    List<String> languages = LocaleHelper.getSupportedLanguages(pContext, cc);
                    // Parses the URI using the user's country, its supported languages and the vtr
                    // scheme; any country or section exception from parsing or lookup lands in the
                    // catch below.
                    LinkModel linkModel = new LinkParser(languages, cc, "vtr").parse(uri, pCQ);
                    shareCountryCode = linkModel.getSource();

                    // One mapper instance is shared by the page mapper, path matcher and page
                    // finder used in the lookup.
                    VirtualProfileMenu deepLinkPageMapper = new VirtualProfileMenu();
                    // Title card arguments take precedence over a navigation path.
                    if (linkModel.getTitleCardArguments() != null) {
                        TitleCardActivity.start(pContext, linkModel.getTitleCardArguments());
                        pNavigator.onDeepLinkProcessed();
                    } else if (!StringUtil.isEmpty(linkModel.getNavigationPath())) {

                        // Builds a lookup map of the CQ pages and resolves the navigation path;
                        // the match may be a plain Page, a LayoutWrapper carrying a page plus a
                        // layout, or anything else, which leaves both null.
                        DeepLink page = CQUtil.findDeeplinkByPath(CQUtil.generateMap(pCQ.getJcrContent().getPages(), new DeepLinkPageMapper(deepLinkPageMapper)), linkModel.getNavigationPath(), new DeepLinkPathMatcher(deepLinkPageMapper), new DeepLinkPageFinder(deepLinkPageMapper));
                        Page pageCQLink = null;
                        Layout layout = null;
                        if (page instanceof Page) {
                            pageCQLink = (Page) page;
                        } else if (page instanceof LayoutWrapper) {
                            layout = ((LayoutWrapper) page).getLayout();
                            pageCQLink = ((LayoutWrapper) page).getPage();
                        }
                        // Best-of-web arguments travel in a Bundle under "BOW_DEEPLINK_ARGUMENTS"
                        // with an empty layout id.
                        if (pageCQLink != null && linkModel.getBestOfWebArguments() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("BOW_DEEPLINK_ARGUMENTS", linkModel.getBestOfWebArguments());
                            LayoutArguments layoutArguments = LayoutArguments.builder()
                                    .setArguments(bundle)
                                    .setLayoutId("")
                                    .build();
                            pNavigator.goTo(pageCQLink, layout, layoutArguments);
                        } else if (pageCQLink != null) {
                            pNavigator.goTo(pageCQLink, layout, null);
                        } else {
                            // Thrown inside the try so it is caught below, shown as a section
                            // dialog and still tracked.
                            throw new IncorrectSectionException("Can't find page or layout for this path: " + linkModel);
                        }
                    } else {
                        throw new IncorrectSectionException("Can't handle deeplink");
                    }
                } catch (IncorrectCountryException | IncorrectSectionException e) {
                    // If parsing failed before a source was set, the source is recovered from the
                    // URI fragment; a URI without a fragment leaves it null.
                    if (shareCountryCode == null) {
                        final String fragment = uri.getFragment();
                        if (fragment != null) {
                            shareCountryCode = FragmentParser.parseSourceFromFragment(fragment);
                        }
                    }

                    reportDeepLinkError(e);
                }
                // Runs after both success and the caught failures; any other exception skips it.
                ILgiTracker.Impl.get().trackDeeplinkOpening(shareCountryCode);
            }
        });

    }

    /**
     * Does nothing for a null or empty channel id; otherwise starts playback of that id.
     */
    public static void openChannel(Activity pContext, final String pChannelId) {
        if (!StringUtil.isEmpty(pChannelId)) {
            PlayerParams params = PlayerParams.builder().setId(pChannelId).setType(0).build();
            PlayerNavigator.startPlayback(pContext, params);
        }
    }

    /**
     * Copies data and extras only when pFrom qualifies under hasDeepLinking, so a history relaunch
     * or unrelated URI is not forwarded; a null pTo makes this a no-op.
     */
    public static void proceedDeepLinking(Intent pTo, Intent pFrom) {
        if (pTo != null) {
            if (hasDeepLinking(pFrom)) {
                pTo.setData(pFrom.getData());
                Bundle pExtras = pFrom.getExtras();
                if (pExtras != null) {
                    pTo.putExtras(pExtras);
                }
            }
        }
    }
}
