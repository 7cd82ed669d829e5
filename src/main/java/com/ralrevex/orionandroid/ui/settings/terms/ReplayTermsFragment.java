/*
 * Full-screen dialog that shows replay terms as a scrolling list. It supplies the terms URL and
 * processor key, and checkResult takes a result bundle whose "xcore:result_key" entry should hold
 * ReplayTerms. That entry is converted into list items for the adapter. Until then a progress
 * indicator is shown, and a missing or unexpected result closes the screen.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.dialogs.fullscreen.FullScreenTextDialog;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.xcore.gson.cq5.ReplayTerms;

public class ReplayTermsFragment extends FullScreenTextDialog {

    /**
     * Created with the fragment and attached in bindBody; checkResult replaces its items.
     */
    private final ReplayTermsAdapter adapter = new ReplayTermsAdapter();
    private RecyclerView recyclerView;

    public static ReplayTermsFragment newInstance() {
        Bundle args = new Bundle();
        ReplayTermsFragment fragment = new ReplayTermsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindBody(final View view) {
        recyclerView = view.findViewById(R.id.size_limit_scrollable_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Progress is shown before loading so that checkResult, which hides it, always has
        // something to hide.
        showProgress();
        loadBody();
    }

    @Override
    public void bindHeader(View view) {
        super.bindHeader(view);
        // The header view may be absent, in which case no title or close button is set up.
        if (view != null) {
            final TextView title = view.findViewById(R.id.opt_in_title);
            title.setText(getTitle());
            UiUtil.setVisibility(title, View.VISIBLE);

            Button close = view.findViewById(R.id.close_button);
            close.setText(R.string.CLOSE);
            UiUtil.setVisibility(close, View.VISIBLE);
            close.setOnClickListener(v -> finishActivity());
        }
    }

    @Override
    public void checkResult(Bundle resultData) {
        hideProgress();
        // Anything other than a ReplayTerms object, including a missing entry, counts as failure
        // and finishes the activity.
        Object termsObj = resultData.get("xcore:result_key");
        if (termsObj instanceof ReplayTerms) {
            ReplayTerms terms = (ReplayTerms) termsObj;
            adapter.setTerms(new ReplayTermsConverter().convert(terms));
            UiUtil.setVisibility(recyclerView, View.VISIBLE);
        } else {
            finishActivity();
        }
    }

    @NonNull
    @Override
    public String getUrl() {
        return Api.Settings.getReplayTermsUrl();
    }

    @Override
    public String getProcessorKey() {
        return "xcore:replayterms:processor";
    }

    @NonNull
    @Override
    public String getTitle() {
        return getString(R.string.REPLAY_TERMS_TITLE);
    }

    @Override
    public boolean isMenuItemsHidden() {
        return true;
    }

    /**
     * No plain or spanned text is supplied; the body is rendered through the RecyclerView instead.
     */
    @Override
    public String getScreenText() {
        return null;
    }

    @Override
    public Spanned getSpannedScreenText() {
        return null;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_replay_term_of_service_dialog;
    }
}
