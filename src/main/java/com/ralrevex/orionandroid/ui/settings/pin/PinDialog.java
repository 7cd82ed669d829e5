package com.ralrevex.orionandroid.ui.settings.pin;

import androidx.fragment.app.DialogFragment;

/**
 * A PIN page. Large screens show it as a dialog; elsewhere callers add it to a content container
 * as a plain fragment.
 */
public abstract class PinDialog extends DialogFragment {
}
