package com.ralrevex.horizon.ui.base.popup;

/**
 * Lets callers close a dialog without knowing its concrete class.
 */
public interface IDismissable {
	/**
	 *         Dismiss the dialog implementing this method
	 */
	void dismiss();
}
