package com.ralrevex.orionandroid.basedialogfragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Interface providing method makeNewInstance factory for dialog fragment creation
 * Implement this interface is dialog fragment that has Bundle as params
 */
public interface IMakeNewDialogFragment {

    /**
     * Create new dialog fragment instance with given arguments from Bundle
     *
     * @param params supplied input arguments
     * @return new instance of dialog fragment
     */
    DialogFragment makeNewInstance(Bundle params);
}
