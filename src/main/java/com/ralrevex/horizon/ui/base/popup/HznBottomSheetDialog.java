/*
 * Shows a bottom sheet dialog that, in landscape, sets immersive system UI flags on the decor view
 * before showing. The window is flagged not focusable during the show call and made focusable
 * again straight after it. In other orientations, or without a window, it just shows normally.
 */
package com.ralrevex.horizon.ui.base.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralrevex.orionandroid.utils.UiUtil;

/**
 * Bottom sheet dialog that hides the system navigation when shown
 * in landscape orientation.
 */
public class HznBottomSheetDialog extends BottomSheetDialog implements IDismissable {

	public HznBottomSheetDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public void show() {
		Window window = getWindow();
		// The null check on the window is folded into isLandscape, so every later use of the
		// window is guarded by it.
		boolean isLandscape = UiUtil.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE && window != null;
		if (isLandscape) {
			//keep the window unfocusable while it is shown so the system bars stay hidden
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			View decorView = window.getDecorView();
			if (decorView != null) {
				int _uiOptions = decorView.getSystemUiVisibility();

				_uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				_uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

				// Sticky immersive mode is only added on KitKat and later. With it, the navigation
				// bar comes back only briefly after a swipe.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					_uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}

				decorView.setSystemUiVisibility(_uiOptions);
			}
		}
		super.show();
		if (isLandscape) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
}
