/*
 * Decides from a CQ5 config whether to ask the user to update or to move to a replacement app, and
 * shows the matching modal dialog through the shared dialog manager. checkUpdate picks one of four
 * UpdateType cases in a fixed order of precedence and passes it to showUpdateDialog, which sets
 * the title, message and buttons for that case. Button presses and cancels go back through the
 * OnUpdateDialog listener given at construction; on update it receives the store URL to open.
 * forceUpdate shows the hard update dialog without reading any config.
 */
package com.ralrevex.orionandroid.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IGenericModalDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.utils.ConvertUtils;
import com.ralrevex.orionandroid.utils.DateFormatUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UpdateDialogHelper {
    /**
     * May be null; then checkUpdate returns false and showUpdateDialog shows nothing.
     */
    private final Context context;
    /**
     * Optional; every button and cancel callback checks it for null before calling it.
     */
    private final OnUpdateDialog updateListener;

    /**
     * Receives the user's choice from the dialog. onIgnore comes from the hard cases' ignore
     * button or from a cancel, onRemind from the soft cases' remind button, and onUpdate carries a
     * market URL.
     */
    public interface OnUpdateDialog {
        void onIgnore();

        void onUpdate(String marketUrl);

        void onRemind();
    }

    /**
     * Source-only int constants for the updateType argument of showUpdateDialog. The two soft
     * types get a remind button, and the two hard types get an ignore button and a cancel
     * callback.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UpdateType.SOFT_UPDATE, UpdateType.HARD_UPDATE, UpdateType.SOFT_MIGRATION, UpdateType.HARD_MIGRATION})
    public @interface UpdateType {

        int SOFT_UPDATE = 0;
        int HARD_UPDATE = 1;
        int SOFT_MIGRATION = 2;
        int HARD_MIGRATION = 3;
    }


    public UpdateDialogHelper(Context context,
                              OnUpdateDialog listener) {
        this.context = context;
        updateListener = listener;
    }

    /**
     * Returns true once it has handed a dialog to the dialog manager, and false otherwise. The
     * checks run in order and the first match wins: a migration whose replacement date has passed,
     * then a minimum supported version above the installed one (hard update), then a latest
     * available version above it (soft update). A migration whose date has not yet come falls
     * through to the version checks.
     */
    @SuppressWarnings("squid:S1874")
    public final boolean checkUpdate(CQ5 cq5) {
        if (cq5 == null || context == null) {
            return false;
        }
        JcrContent jcrContent = cq5.getJcrContent();
        if (jcrContent == null) {
            return false;
        }

        String replacementDate = jcrContent.getReplacementDate();
        String replacementAppId = jcrContent.getReplacementAppId();

        //noinspection deprecation
        boolean updateToDifferentApp = jcrContent.getReplacementIsOptional() != null
                && StringUtil.isNotEmpty(replacementDate)
                && StringUtil.isNotEmpty(replacementAppId)
                && !"com.ralrevex.vtr".equals(replacementAppId);


        // A migration needs the optional flag set, a non-empty date and a non-empty app id. A
        // replacement id of "com.ralrevex.vtr" never counts as a different app.
        if (updateToDifferentApp) {
            String replacementDateFormatted = jcrContent.getReplacementDate();
            // Stays false when the date is empty or cannot be parsed, so no migration dialog is
            // shown in those cases.
            boolean isAfterUpdate = false;
            if (!StringUtil.isEmpty(replacementDateFormatted)) {
                Long replacementDateTimeMilliseconds = DateFormatUtils.getMillisecondsByFullPatternWithTimeZone(replacementDateFormatted);
                // Uses server time, not the device clock; the migration applies once server time
                // reaches the replacement date, inclusive.
                long currentTimeMilliseconds = IServerTime.Impl.get().getServerTime();
                if (replacementDateTimeMilliseconds != null && currentTimeMilliseconds >= replacementDateTimeMilliseconds) {
                    isAfterUpdate = true;
                }
            }

            if (isAfterUpdate) {
                Boolean nonOptional = jcrContent.getReplacementIsOptional();
                // A TRUE flag gives the soft migration with its remind button, and FALSE gives the
                // hard migration. The updateToDifferentApp check above already ensured the flag is
                // non-null.
                int updateType = nonOptional != null && nonOptional ? UpdateType.SOFT_MIGRATION : UpdateType.HARD_MIGRATION;
                showUpdateDialog(jcrContent, updateType);
                return true;
            }
        }

        // Example: a minimum supported version of "120" with installed version code 115 gives 120
        // > 115, so the hard update is shown. The same value in the latest available version would
        // show only the soft update.
        if (StringUtil.isNotEmpty(jcrContent.getApplicationMinSupportedVersion())
                && isNewerVersion(jcrContent.getApplicationMinSupportedVersion())) {
            showUpdateDialog(jcrContent, UpdateType.HARD_UPDATE);
            return true;
        }
        if (StringUtil.isNotEmpty(jcrContent.getApplicationLatestAvailableVersion())
                && isNewerVersion(jcrContent.getApplicationLatestAvailableVersion())) {
            showUpdateDialog(jcrContent, UpdateType.SOFT_UPDATE);
            return true;
        }
        return false;
    }

    /**
     * Passing null content is fine here, because the hard update path reads no replacement fields.
     */
    public final void forceUpdate() {
        showUpdateDialog(null, UpdateType.HARD_UPDATE);
    }

    /**
     * Builds the dialog for the given type and queues it with the dialog manager. Content is read
     * only for the migration types: their message uses the replacement date, and their update
     * button uses the replacement app id.
     */
    private void showUpdateDialog(@Nullable final JcrContent content,
                          @UpdateType final int updateType) {
        if (context == null) {
            return;
        }

        IDialogManager dialogManager = IDialogManager.Impl.get();
        IGenericModalDialog alertDialog = IGenericModalDialog.Impl.newInstance(context, 2);
        String replacementDateFormatted = content == null ? null : content.getReplacementDate();
        String description = "";
        String title = "";
        switch (updateType) {
            case UpdateType.SOFT_UPDATE:
                title = context.getString(R.string.NOTIFICATION_UPDATE_HEADER);
                description = context.getString(R.string.NOTIFICATION_UPDATE_BODY);
                break;
            case UpdateType.HARD_UPDATE:
                title = context.getString(R.string.NOTIFICATION_FORCED_UPDATE_HEADER);
                description = context.getString(R.string.NOTIFICATION_FORCED_UPDATE_BODY);
                break;
            case UpdateType.SOFT_MIGRATION:
                title = context.getString(R.string.SOFT_MIGRATION_DIALOG_HEADER);
                description = context.getString(R.string.UPDATE_WARNING, replacementDateFormatted);
                break;
            case UpdateType.HARD_MIGRATION:
                title = context.getString(R.string.HARD_MIGRATION_DIALOG_HEADER);
                description = context.getString(R.string.UPDATE_REPLACE);
                break;
        }

        alertDialog.setAutoDismissible(false);
        alertDialog.setTitleText(title);

        alertDialog.setMessage(description);

        // Soft cases add only a remind button beside update. Hard cases add an ignore button, and
        // cancelling the dialog is also reported as ignore.
        if (updateType == UpdateType.SOFT_UPDATE || updateType == UpdateType.SOFT_MIGRATION) {
            alertDialog.setNeutralButton(R.string.NOTIFICATION_UPDATE_BUTTON_REMIND, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateListener != null) {
                        updateListener.onRemind();
                    }
                }
            });
        } else {
            alertDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (updateListener != null) {
                        updateListener.onIgnore();
                    }
                }
            });
            alertDialog.setNegativeButton(R.string.NOTIFICATION_UPDATE_BUTTON_IGNORE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateListener != null) {
                        updateListener.onIgnore();
                    }
                }
            });
        }
        alertDialog.setPositiveButton(R.string.NOTIFICATION_UPDATE_BUTTON_NOW, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    String url;
                    // For migrations the store URL points at the replacement app's id. Plain
                    // updates use this app's own package through getMarketUrl. onUpdate is skipped
                    // if the URL comes back empty.
                    if (updateType == UpdateType.SOFT_MIGRATION || updateType == UpdateType.HARD_MIGRATION) {
                        url = StringUtil.format("market://details?id=%s", content.getReplacementAppId());
                    } else {
                        url = getMarketUrl(context);
                    }
                    if (StringUtil.isNotEmpty(url)) {
                        updateListener.onUpdate(url);
                    }
                }
            }
        });
        dialogManager.showAlertDialog(alertDialog);
    }

    /**
     * The argument is a version taken from the config, not the installed one. It is parsed as an
     * int and is newer only when strictly greater than the installed version code, so an equal
     * version returns false.
     */
    private boolean isNewerVersion(String currentVersion) {
        if (StringUtil.isEmpty(currentVersion)) {
            return false;
        }
        int currentVersionCode = VersionUtils.getCurrentVersionCode(context);

        return ConvertUtils.parseInt(currentVersion) > currentVersionCode;
    }

    /**
     * Builds a market details URL for this app's own package, or returns null when context is
     * null.
     */
    public static String getMarketUrl(Context context) {
        if (context == null) {
            return null;
        }
        return StringUtil.format("market://details?id=%s", context.getApplicationInfo().packageName);
    }

}
