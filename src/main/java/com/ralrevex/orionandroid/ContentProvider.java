package com.ralrevex.orionandroid;

import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.provider.IDBContentProviderSupport;

import com.ralrevex.orionandroid.db.HGODBContentProviderSupport;

/**
 * The app's content provider (authority: the application package): the app's database of models,
 * registered as an app service so that requests store into it.
 */
public class ContentProvider extends by.istin.android.xcore.ContentProvider {

    @Override
    protected IDBContentProviderSupport createContentProviderSupport(Context context) {
        HGODBContentProviderSupport support = new HGODBContentProviderSupport(context, context.getPackageName());
        XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
        return support;
    }
}
