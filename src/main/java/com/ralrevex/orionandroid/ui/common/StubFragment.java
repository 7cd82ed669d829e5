/*
 * Stores a StubFragmentParams in the fragment's arguments and reads them back in two steps.
 * newInstance packs them through getBundle. onCreate sets the menu's visibility from the search
 * flag. onCreateView builds the layout in code from the remaining keys. Because everything lives
 * in the argument Bundle, a fragment re-created by the framework shows the same page.
 */
package com.ralrevex.orionandroid.ui.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that stands where a page cannot be shown (not logged in, not supported): its title as a
 * header when asked for, and a message. A page that disables the search action hides the
 * screen's menu while it is shown.
 */
public class StubFragment extends Fragment {

    /**
     * These keys are both written by getBundle and read in onCreate and onCreateView; renaming one
     * on only one side loses that value.
     */
    static final String ARG_TITLE = "TITLE";
    static final String ARG_MESSAGE = "STUB_MESSAGE";
    static final String ARG_SHOW_HEADER = "SHOW_HEADER";
    static final String ARG_SEARCH_ACTION_DISABLED = "SEARCH_ACTION_DISABLED";

    public static Bundle getBundle(StubFragmentParams params) {
        final Bundle bundle = new Bundle();
        // A null title or message is stored as null; TextView.setText then shows no text.
        bundle.putString(ARG_TITLE, params.getTitle());
        bundle.putString(ARG_MESSAGE, params.getStubMessage());
        bundle.putBoolean(ARG_SHOW_HEADER, params.getShowHeader());
        bundle.putBoolean(ARG_SEARCH_ACTION_DISABLED, params.getSearchActionDisabled());
        return bundle;
    }

    public static StubFragment newInstance(StubFragmentParams params) {
        final StubFragment fragment = new StubFragment();
        // The framework re-creates fragments through the no-argument constructor and restores only
        // their arguments, so the values go there and not into fields.
        fragment.setArguments(getBundle(params));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments the search action counts as enabled and the menu stays visible. Only a
        // stored true hides it.
        setMenuVisibility(args == null || !args.getBoolean(ARG_SEARCH_ACTION_DISABLED));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With the empty fallback, getBoolean gives false and getString gives null, so the page
        // has no header and an empty message.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        if (args.getBoolean(ARG_SHOW_HEADER)) {
            final TextView header = new TextView(inflater.getContext());
            header.setText(args.getString(ARG_TITLE));
            root.addView(header);
        }
        final TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText(args.getString(ARG_MESSAGE));
        // A height of 0 with weight 1 makes the message fill all the height left below the
        // optional header, and its CENTER gravity puts the text in the middle of that space.
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
