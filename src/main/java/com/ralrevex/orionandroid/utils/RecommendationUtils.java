/*
 * Derives recommendation visibility from HorizonConfig (OBO user, EOS box, session opt-in status)
 * and from IPermissionManager permission names such as "m4web" and "rengCountry". The show*
 * methods build on each other: showM4WToggle and showRENGToggle are the base checks, and the
 * section and combined checks compose them. createFromCursor picks the recommendation item type
 * for a cursor row. Both IntDef interfaces are source-only int constants that reuse names with
 * different values, so their values must not be mixed.
 */
package com.ralrevex.orionandroid.utils;

import android.database.Cursor;

import androidx.annotation.IntDef;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.recommendations.models.ListingRecommendationItem;
import com.ralrevex.orionandroid.viewmodel.recommendations.models.VodRecommendationItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class RecommendationUtils {
    @IntDef({WebFeedRecommendationsToggleState.CAN_SHOWN, 
        WebFeedRecommendationsToggleState.CANT_SHOWN, 
        WebFeedRecommendationsToggleState.DISABLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebFeedRecommendationsToggleState {
        int CAN_SHOWN = 0;
        int CANT_SHOWN = 1;
        int DISABLED = 2;
    }

    @IntDef({RecommendationsDialogState.CANT_SHOWN, 
        RecommendationsDialogState.CAN_SHOWN, 
        RecommendationsDialogState.COMBINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecommendationsDialogState {
        int CANT_SHOWN = 0;
        int CAN_SHOWN = 1;
        int COMBINE = 2;
    }

    /**
     * The state is only compared with CANT_SHOWN. The result is false only for an OBO user whose
     * customer has an EOS box; non-OBO users get CAN_SHOWN and OBO users without EOS get COMBINE,
     * and both give true.
     */
    public static boolean canShowRecommendationDialog() {
        HorizonConfig config = HorizonConfig.getInstance();
        return (config.isOboUser() ? !config.customerHasEosBox() ? RecommendationsDialogState.COMBINE : RecommendationsDialogState.CANT_SHOWN : RecommendationsDialogState.CAN_SHOWN) != RecommendationsDialogState.CANT_SHOWN;
    }


    public static IGeneralRecommendationModel.IRecommendationItem createFromCursor(Cursor cursor, IRentHolder rentHolder,
                                                       ILatestBookmarksHolder bookmarksHolder) {
        // A row with a non-empty LISTING_ID column becomes a listing item. Any other row becomes a
        // VOD item, which also takes the rent and bookmark holders.
        return StringUtil.isNotEmpty(CursorUtils.getSafeString("LISTING_ID", cursor))
                ? ListingRecommendationItem.create(cursor)
                : VodRecommendationItem.create(cursor, rentHolder, bookmarksHolder);
    }

    @WebFeedRecommendationsToggleState
    public static int getWebFeedToggleState() {
        // An OBO user without an EOS box gets CAN_SHOWN, an OBO user with an EOS box gets
        // DISABLED, and any non-OBO user gets CANT_SHOWN.
        return HorizonConfig.getInstance().isOboUser()
                ? HorizonConfig.getInstance().customerHasEosBox() ? WebFeedRecommendationsToggleState.DISABLED : WebFeedRecommendationsToggleState.CAN_SHOWN
                : WebFeedRecommendationsToggleState.CANT_SHOWN;
    }

    public static boolean isAlternativeRepresentationType() {
        return HorizonConfig.getInstance().isAlternativeRepresentationType();
    }

    public static boolean isCombinedRecommendations() {
        return HorizonConfig.getInstance().isOboUser() && (showM4WToggle() || showRENGToggle());
    }

    public static boolean isRecommendationEnabled() {
        HorizonConfig config = HorizonConfig.getInstance();
        return config.isRecommendationTitlecardsAvailable() && config.isLoggedIn()
                && FeatureSwitcher.isRecommendationTitleCardEnabled();
    }

    public static boolean showM4WToggle() {
        return IPermissionManager.Impl.get().hasPermissions("m4web");
    }

    public static boolean showPersonalisedRecommendationsSection() {
        return showM4WToggle() || showRengSection();
    }

    public static boolean showRENGToggle() {
        // Needs the "rengCountry" permission plus either the "anonymous" permission or a session
        // opt-in status that is accepted under the version flag.
        return IPermissionManager.Impl.get().hasPermissions("rengCountry") &&
                (IPermissionManager.Impl.get().hasPermissions("anonymous") ||
                        HorizonConfig.getInstance().getSession().isRecommendationsStatusOptInEnable(VersionUtils.isRecommendationsOptedInEnabled()));
    }

    public static boolean showRecommendationSection() {
        return HorizonConfig.getInstance().isOboUser() ? showM4WToggle() || showRENGToggle() : showRENGToggle();
    }

    public static boolean showRengSection() {
        // The trailing "rengCountry" check makes that permission mandatory. With it, either the
        // RENG toggle or a session status meeting the no-opt-in-required rules is enough.
        return (showRENGToggle()
                || (IPermissionManager.Impl.get().hasPermissions("rengCountry")
                && HorizonConfig.getInstance().getSession().isRecommendationsStatusNoOptInRequiredEnable(VersionUtils.isRecommendationEnabled(), VersionUtils.isRecommendationsOptedInEnabled())))
                && IPermissionManager.Impl.get().hasPermissions("rengCountry");
    }

    public static boolean showSkoOptInToggle() {
        final String status = HorizonConfig.getInstance().getSession().getSkoOptInStatus();
        // Putting the literal first makes equals return false for a null status; any value other
        // than "optedIn" or "optedOut" hides the toggle.
        return VersionUtils.isSkoOptedInEnabled() && ("optedIn".equals(status) || "optedOut".equals(status));
    }
}
