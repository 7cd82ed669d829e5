/*
 * Ends the process when the app's virtuoso service is not exported but some service in the app's
 * own package still resolves the START_VIRTUOSO_SERVICE action. It builds an intent carrying only
 * that action, asks the package manager for every matching service, and compares each service's
 * package with the app's package name.
 */
package com.briridor.virtuososdk.service;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.List;

/**
 * Runnable which exits the process if the virtuoso service is not exported but a service in
 * this package declares the start intent action.
 */
class ExportCheckRunnable implements Runnable
{
    final VirtuosoService service;

    ExportCheckRunnable(VirtuosoService service) {
        this.service = service;
    }

    @Override
    public void run()
    {
        boolean exported = CommonUtil.isExported(service.getApplicationContext());
        if (!exported)
        {
            Intent intent = new Intent();
            intent.setAction(Common.START_VIRTUOSO_SERVICE);

            // Services from any installed package can match, so the loop below keeps only those
            // whose package equals this app's package.
            List<ResolveInfo> ri = service.getApplicationContext().getPackageManager().queryIntentServices(intent, 0);
            for (ResolveInfo info : ri) {
                String packageName = info.serviceInfo.packageName;
                if (packageName != null && packageName.equals(service.getApplicationContext().getPackageName())) {
                    CnCLogger.Log.i("Illegal: private virtuoso must not declare intent filter action + : "+Common.START_VIRTUOSO_SERVICE);
                    // The process exits on the first match, and later entries are not examined.
                    System.exit(0);
                }
            }
        }
    }
}
