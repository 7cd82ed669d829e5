/*
 * Adapts a Context to IApplication for the UI module. onCreate hands the context to DBManager and
 * onTerminate releases it again. getSystemService always returns null.
 */
package com.ralrevex.m4w.ui;

import android.content.Context;

import com.ralrevex.m4w.core.managers.DBManager;
import com.ralrevex.m4w.ui.api.IApplication;

final class ContextApplication implements IApplication {

	private final Context context;

	public ContextApplication(Context context) {
		this.context = context;
	}

	@Override
	public final Object getSystemService(String name) {
		return null;
	}

	@Override
	public final void onCreate() {
		DBManager.setHelper(context);
	}

	@Override
	public final void onTerminate() {
		DBManager.releaseHelper();
	}
}
