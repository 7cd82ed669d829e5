/*
 * Callback the selection controller uses to close its fragment, flagging cancellation.
 */
package com.ralrevex.orionandroid.ui.countrySelect;

interface CloseFragmentListener {

    void closeFragment(boolean isCanceled);
}
