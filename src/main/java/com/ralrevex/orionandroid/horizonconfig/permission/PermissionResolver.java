/*
 * Rebuilds the permission manager's contents from login state, CQ5 configuration, customer box and
 * DVR data, network state and the session hint. fillPermissions clears the manager and then adds
 * entries step by step. Later steps read entries added by earlier ones, and the final removals
 * override everything added before them. Forced permissions are kept in preferences as a
 * comma-terminated string, are edited by forceEnablePermission and are applied only in a universal
 * configuration. The customer and session fields are captured in the constructor and are not
 * refreshed.
 */
package com.ralrevex.orionandroid.horizonconfig.permission;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.websession.Customer;
import com.ralrevex.orionandroid.model.websession.WebSession;

import java.util.List;

public class PermissionResolver {
    private final HorizonConfig horizonConfig;
    private final Customer customer;
    private final IPermissionManager permissionManager;
    private final IOfflineAvailabilityController offlineAvailabilityController;
    private final WebSession session;

    public PermissionResolver() {
        horizonConfig = HorizonConfig.getInstance();
        permissionManager = IPermissionManager.Impl.get();
        offlineAvailabilityController = IOfflineAvailabilityController.Impl.get();
        session = horizonConfig.getSession();
        // With no session the customer is null, and the box step then grants only
        // customerWithoutBox.
        customer = session != null ? session.getCustomer() : null;
    }

    public void fillPermissions() {
        // Clearing first makes each call a full rebuild, and adding true afterwards means it is
        // present once fillPermissions returns.
        permissionManager.clearPermissions();
        permissionManager.addPermission("true");

        if (!horizonConfig.isLoggedIn()) {
            permissionManager.addPermission("anonymous");
            // For anonymous users the CQ5 list can force extra entries. m4web and downloads are
            // added only when their feature is enabled, replay adds replay plus replayOptedIn when
            // opted in, and any other name is added as is.
            List<String> forcedAnonymousUserPermissions = horizonConfig.getCq5().getForcedAnonymousUserPermissions();
            if (forcedAnonymousUserPermissions != null) {
                for (String permission : forcedAnonymousUserPermissions) {
                    switch (permission) {
                        case "m4web":
                            if (!horizonConfig.isM4WEnabled()) {
                                // This continue applies to the for loop, so it skips the
                                // addPermission call after the switch.
                                continue;
                            }
                            break;
                        case "downloads":
                            if (!offlineAvailabilityController.isDownloadsSectionEnabled()) {
                                continue;
                            }
                            break;
                        case "replay":
                            permissionManager.addPermission("replay");
                            if (horizonConfig.isReplayTvOptedIn()) {
                                permissionManager.addPermission("replayOptedIn");
                            }
                            // Replay entries are already added above, so the generic add is
                            // skipped.
                            continue;
                        default:
                            // Nothing
                    }
                    permissionManager.addPermission(permission);
                }
            }
        }
        CQ5 cq5 = horizonConfig.getCq5();
        JcrContent content = cq5.getJcrContent();

        List<String> permissions = cq5.getPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                switch (permission) {
                    case "replay":
                        // A configured replay permission needs replay TV to be both available and
                        // entitled.
                        if (horizonConfig.isReplayTvAvailable() && horizonConfig.isReplayTvEntitled()) {
                            permissionManager.addPermission("replay");
                            if (horizonConfig.isReplayTvOptedIn()) {
                                permissionManager.addPermission("replayOptedIn");
                            }
                        }
                        break;
                    case "vod":
                        permissionManager.addPermission("vod");
                        break;
                    case "reng":
                        // rengCountry needs login. reng itself depends on the recommendation
                        // status of a session read fresh here, not the session field captured in
                        // the constructor.
                        if (HorizonConfig.getInstance().isLoggedIn()) {
                            permissionManager.addPermission("rengCountry");
                        }
                        WebSession session = horizonConfig.getSession();
                        if (session.isRecommendationsStatusOptedIn(VersionUtils.isRecommendationsOptedInEnabled()) ||
                                session.isRecommendationsStatusNoOptInRequiredEnable(VersionUtils.isRecommendationEnabled(),
                                        VersionUtils.isRecommendationsOptedInEnabled())) {
                            permissionManager.addPermission("reng");
                        }
                        break;
                    default:
                        // nothing
                }
            }
        }

        if (customer != null) {
            BoxType stbType = customer.getStbType();
            if (stbType != null) {
                // Any box type other than NONE counts as a customer with a box. HZN, DAWN and
                // D_4_A also grant legacyBoxCustomer, but EOS does not.
                BoxType boxType = BoxType.safeValueOf(stbType.value());
                if (boxType == BoxType.NONE) {
                    permissionManager.addPermission("customerWithoutBox");
                } else {
                    permissionManager.addPermission("customerWithBox");
                }

                switch (boxType) {
                    case EOS:
                        permissionManager.addPermission("eos");
                        break;
                    case HZN:
                        permissionManager.addPermission("horizonBoxCustomer");
                        permissionManager.addPermission("legacyBoxCustomer");
                        break;
                    case DAWN:
                        permissionManager.addPermission("dawnBoxCustomer");
                        permissionManager.addPermission("legacyBoxCustomer");
                        break;
                    case D_4_A:
                        permissionManager.addPermission("d4aBoxCustomer");
                        permissionManager.addPermission("legacyBoxCustomer");
                        break;
                    default:
                        //nothing
                }
            } else {
                // A customer with no box type is treated the same as having no customer.
                permissionManager.addPermission("customerWithoutBox");
            }
        } else {
            permissionManager.addPermission("customerWithoutBox");
        }

        if (content != null) {
            // rented needs both the CQ5 flag and an OBO user.
            if (content.isDisplayRentedSection() && horizonConfig.isOboUser()) {
                permissionManager.addPermission("rented");
            }

            if (content.isSportsPurchasesAvailable()) {
                permissionManager.addPermission("mysports");
            }
        }

        if (horizonConfig.isM4WEnabled()) {
            permissionManager.addPermission("m4web");
        }

        if (horizonConfig.isNDHUser()) {
            permissionManager.addPermission("ndh");
        }

        if (customer != null) {
            // A local DVR takes precedence and also needs a non-empty recording management URL. If
            // that URL is empty, a network DVR customer gets ndvr instead.
            if (customer.isLocalDvrAvailable() && StringUtil.isNotEmpty(horizonConfig.getRecordingManagementServiceUrl())) {
                permissionManager.addPermission("ldvr");
            } else if (customer.isNetworkDvrAvailable()) {
                permissionManager.addPermission("ndvr");
            }
        }

        // This must run after the DVR step, because recordings is derived from ndvr or ldvr.
        if (permissionManager.hasPermissions("ndvr") || permissionManager.hasPermissions("ldvr")) {
            permissionManager.addPermission("recordings");
        }

        // This downloads entry needs both the enabled section and login. The offline viewing flag
        // below can still remove it.
        if (offlineAvailabilityController.isDownloadsSectionEnabled() && HorizonConfig.getInstance().isLoggedIn()) {
            permissionManager.addPermission("downloads");
        }

        // Exactly one of online or offline is added on each call.
        if (NetworkTypeUtils.isConnected(ContextHolder.get())) {
            permissionManager.addPermission("online");
        } else {
            permissionManager.addPermission("offline");
        }

        if (session != null) {
            String homeScreenHint = session.getHomeScreenHint();
            if (StringUtil.isEmpty(homeScreenHint)) {
                permissionManager.addPermission("homeScreenHintEmpty");
            } else {
                // A non-empty hint adds two entries. For example, the hint tv adds
                // homeScreenHintAny and homeScreenHint_tv.
                permissionManager.addPermission("homeScreenHintAny", String.format("homeScreenHint_%s", homeScreenHint));
            }
        }

        // Forced permissions apply only in a universal configuration, and they are added on top of
        // all computed entries.
        if (IConfiguration.Impl.get().isUniversal()) {
            String[] forcedPermissions = getForcedPermissions();
            permissionManager.addPermission(forcedPermissions);
            IPermissionManager permissionManager = this.permissionManager;
            StringBuilder builder = new StringBuilder("Permission: ");
            for (String permissionEnabled : permissionManager.getPermissions()) {
                builder.append(permissionEnabled).append(" ");
            }
            getClass().getSimpleName();
        }

        // These removals run last, so the version flags override every earlier step, forced
        // entries included.
        if (!VersionUtils.isOfflineViewingEnabled()) {
            permissionManager.removePermission("downloads");
        }

        if (!VersionUtils.isRecommendationEnabled()) {
            permissionManager.removePermission("reng");
            permissionManager.removePermission("rengCountry");
        }
    }

    /**
     * Forced permissions are stored as a comma-terminated list. Enabling "vod" and then "ndh"
     * stores "vod,ndh,". Disabling removes every entry that the name matches in full. The name is used as a
     * regular expression.
     */
    public void forceEnablePermission(String permission, boolean enable) {
        // Enabling appends without checking for duplicates, so enabling vod twice stores
        // "vod,vod,". A later disable removes both entries.
        String currentForced = PreferenceHelper.getString("pref_force_enabled_permissions", "");
        PreferenceHelper.set("pref_force_enabled_permissions",
                (enable ? currentForced + permission + "," : removeForced(currentForced, permission)));
    }

    /**
     * Keeps only the entries the pattern does not fully match and skips empty pieces, so the
     * result stays comma-terminated or empty. For example, "vod,ndh,vodx," with vod gives
     * "ndh,vodx,".
     */
    private static String removeForced(String currentForced, String permission) {
        StringBuilder builder = new StringBuilder();
        for (String entry : currentForced.split(",")) {
            if (!entry.isEmpty() && !entry.matches(permission)) {
                builder.append(entry).append(",");
            }
        }
        return builder.toString();
    }

    @NonNull
    public String[] getForcedPermissions() {
        // split drops trailing empty strings, so "vod,ndh," yields [vod, ndh].
        return PreferenceHelper.getString("pref_force_enabled_permissions", "").split(",");
    }
}
