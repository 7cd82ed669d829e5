/*
 * Base fragment for a full-screen text page: subclasses supply the title and the text, or a URL
 * from which the body is loaded. onViewCreated finds the progress view and then binds the header
 * and body. When getUrl is empty, the body comes from getSpannedScreenText, or else from
 * getScreenText parsed as HTML; otherwise a data source load starts and its results reach
 * checkResult. The same binding runs again when back office data changes, except on large layouts.
 * showInActivity attaches the optional accept and close listeners and adds the fragment to a
 * container.
 */
package com.ralrevex.orionandroid.ui.dialogs.fullscreen;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.ui.base.view.ExternalLinkHelper;

public abstract class FullScreenTextDialog extends OmniturePageFragment implements DataSourceExecuteHelper.IDataSourceListener,
        BackOfficeChangeListener {

    /**
     * Set only through showInActivity and read by subclasses through the getters. These are plain
     * fields, not entries in the arguments bundle.
     */
    private OnCloseFilter closeFilter;
    private OnAcceptFilter acceptFilter;
    /**
     * Assigned in onViewCreated; showProgress and hideProgress need that to have run first.
     */
    private View progressView;


    protected abstract String getTitle();

    protected abstract String getScreenText();

    protected abstract Spanned getSpannedScreenText();

    @Override
    public String getDataSourceKey() {
        return "xcore:okhttpdatasource";
    }

    @Override
    public long getCacheExpiration() {
        return 0;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_full_screen_dialog_terms;
    }

    @Override
    public boolean needShowMinicompanionBar() {
        return false;
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        progressView = view.findViewById(android.R.id.progress);
        bindHeader(view);
        bindBody(view);
    }

    /**
     * Empty hook, called before bindBody when the view is created and on back office changes.
     */
    protected void bindHeader(View view) {

    }

    /**
     * A non-null spanned text wins over the plain string. Only a non-empty getUrl makes the body
     * load instead; the text then stays unset until setText or onError runs.
     */
    protected void bindBody(View view) {
        //body
        if (TextUtils.isEmpty(getUrl())) {
            Spanned spannedScreenText = getSpannedScreenText();
            if (spannedScreenText != null) {
                setSpannedText(view, spannedScreenText);
            } else {
                setText(view, getScreenText());
            }
        } else {
            loadBody();
        }
    }

    /**
     * Passes this fragment as the listener, so loaded data arrives in onReceiverOnCached and
     * onReceiverOnDone.
     */
    protected void loadBody() {
        DataSourceExecuteHelper.load(getActivity(), true, this);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setServiceWork(boolean isDone) {
    }

    @Override
    public void onReceiverOnCached(Bundle data) {
        checkResult(data);
    }

    @Override
    public void onReceiverOnDone(Bundle data) {
        checkResult(data);
    }

    /**
     * Empty here. Both cached and fresh results land in this hook, so a subclass has to override
     * it to show loaded text.
     */
    protected void checkResult(Bundle data) {
    }

    protected Spanned formatText(final String text) {
        return HtmlUtils.fromHtmlCompat(text);
    }

    protected void setText(View v, String text) {
        setSpannedText(v, formatText(text));
    }

    /**
     * Looks up the TextView with id text and routes its movement handling through
     * ExternalLinkHelper. Progress is hidden even when the view or text is null, so a missing body
     * does not leave the progress view showing.
     */
    protected void setSpannedText(View v, Spanned text) {
        if (v != null && text != null) {
            TextView textView = (TextView) v.findViewById(R.id.text);
            textView.setText(text);
            textView.setMovementMethod(ExternalLinkHelper.getInstance());
        }
        hideProgress();
    }

    protected void setText(String text) {
        setText(getView(), text);
    }

    /**
     * Skipped on large layouts. Otherwise the header and body are rebound on the current view,
     * which starts a new load when a URL is set.
     */
    @Override
    public void onBackOfficeChanged() {
        if (!HorizonConfig.getInstance().isLarge()) {
            View v = getView();
            if (v != null) {
                bindHeader(v);
                bindBody(v);
            }
        }
    }

    @Override
    public void onError(Exception exception, DataSourceRequest request) {
        // Clears the body: the empty string is parsed as HTML and set on the current view, which
        // also hides progress.
        setText("");
        hideProgress();
    }

    public OnCloseFilter getCloseFilterListener() {
        return closeFilter;
    }

    public OnAcceptFilter getAcceptFilterListener() {
        return acceptFilter;
    }

    /**
     * Keeps any existing arguments and creates an empty bundle only when there are none. A null
     * listener leaves the fragment's current one in place rather than clearing it.
     */
    public static void showInActivity(FullScreenTextDialog fragment,
                                      FragmentManager fragmentManager,
                                      @IdRes int container,
                                      OnAcceptFilter acceptFilterListener,
                                      OnCloseFilter closeFilterListener) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        fragment.setArguments(arguments);
        if (closeFilterListener != null) {
            fragment.closeFilter = closeFilterListener;
        }
        if (acceptFilterListener != null) {
            fragment.acceptFilter = acceptFilterListener;
        }
        FragmentManagerExtension.addFragment(fragmentManager, container, fragment);
    }

    /**
     * Overload with no accept listener, which leaves any existing one untouched.
     */
    public static void showInActivity(FullScreenTextDialog fragment,
                                      FragmentManager fragmentManager,
                                      @IdRes int container,
                                      OnCloseFilter closeFilterListener) {
        showInActivity(fragment, fragmentManager, container, null, closeFilterListener);
    }

}
