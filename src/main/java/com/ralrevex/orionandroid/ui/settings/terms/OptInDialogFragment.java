/*
 * Hosts a legal-text dialog (privacy policy, impressum or terms and conditions) configured from an
 * OptInModel read out of the fragment arguments. onViewCreated sets up a TermOfServiceDialog
 * either as read-only with a close button or with agree and decline buttons, then fills and shows
 * it through showTermsDialog, from configuration text or from a terms request run through
 * DataSourceService. Agreeing, or confirming in the decline question dialog, posts a JSON
 * TermsOptInParam carrying the session's opt-in header version. On success the screen closes,
 * returns a result with the credentials to a login caller, or calls
 * LoginHelper.restartAppClearStack. The dialog field holds the last dialog shown, so onDestroy can
 * dismiss it.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.horizon.ui.ConfirmationDialog;
import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.horizon.ui.TermOfServiceDialog;
import com.ralrevex.horizon.ui.TermOfServiceHtmlAdapter;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.model.websession.ProfileSettings;
import com.ralrevex.orionandroid.model.websession.TermsOptInParam;
import com.ralrevex.orionandroid.model.websession.TermsSettings;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.dialogs.BaseListenerJustHandleErrorOnRetry;
import com.ralrevex.orionandroid.ui.dialogs.IErrorDialogHelper;
import com.ralrevex.orionandroid.xcore.gson.cq5.OptInTerms;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class OptInDialogFragment extends OmniturePageFragment {

    /**
     * Collaborators are resolved lazily through Koin, each on its first getValue call;
     * dbFactoryReset is passed to restartAppClearStack still wrapped in its Lazy.
     */
    final Lazy<IActiveVirtualProfileHolder> virtualProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    final Lazy<ICacheHelper> cacheHelper = KoinJavaComponent.inject(ICacheHelper.class);
    final Lazy<IDBFactoryReset> dbFactoryReset = KoinJavaComponent.inject(IDBFactoryReset.class);
    final Lazy<IErrorDialogHelper> errorDialogHelper = KoinJavaComponent.inject(IErrorDialogHelper.class);

    private TermOfServiceDialog termsDialog;

    /**
     * Last dialog created from termsDialog by showTermsDialog or the terms error path; onDestroy
     * dismisses it if it is still showing, so it does not outlive the fragment.
     */
    Dialog dialog;
    /**
     * Progress indicator from the layout, toggled by every request callback and by listener; it is
     * only valid after onViewCreated.
     */
    View progressView;

    /**
     * Copied from the model; when true, every outcome is reported to the calling activity through
     * setResult with the credentials extra before closeScreen finishes it.
     */
    boolean fromLogin;

    /**
     * Read-only mode: only a close button, no agree or decline listeners, and on non-large devices
     * closeScreen pops the back stack instead of finishing the activity.
     */
    private boolean forRead;

    private TermOfServiceHtmlAdapter termsAdapter;

    /**
     * The model travels as a Serializable under the opt_in_model key, which onViewCreated reads
     * back, so both places must use the same key.
     */
    public static OptInDialogFragment newInstance(OptInModel optInModel) {

        OptInDialogFragment fragment = new OptInDialogFragment();

        Bundle b = new Bundle();
        b.putSerializable("opt_in_model", optInModel);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_opt_in_dialog;
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        progressView = view.findViewById(android.R.id.progress);
        // Arguments are expected from newInstance; without them getArguments returns null and this
        // line throws.
        OptInModel model = (OptInModel) getArguments().getSerializable("opt_in_model");
        assert model != null;

        // Credentials may be null (the model marks them nullable) and are used only as the
        // credentials extra of the result intent.
        final Credentials cred = model.getCredentials();

        final FragmentActivity mActivity = getActivity();

        // A fresh dialog object is built for each view creation, and every setter below must run
        // before createDialog is called in showTermsDialog.
        termsDialog = new TermOfServiceDialog(mActivity);
        fromLogin = model.isFromLogin();
        forRead = model.isForRead();
        // privacy policy is shown when no content type was given
        EnumContentType contentType = (EnumContentType) model.getEnumContentType();
        if (contentType == null) {
            contentType = EnumContentType.PRIVACY_POLICY;
        }
        termsDialog.setContentType(contentType);
        termsDialog.setHasTopContainer();
        // The read-only and interactive setups exclude each other; the intro message is also set
        // only in the interactive case.
        if (forRead) {
            termsDialog.hideBottomContainer();
            termsDialog.setCloseBtnText(getString(R.string.BUTTON_CLOSE_CAPS));
            termsDialog.setOnlyForRead();
        } else {
            termsDialog.showBottomContainer();
            termsDialog.setHasBottomContainer();
            termsDialog.setAgreeBtnText(getString(R.string.AGREE_BUTTON_CAPS));
            termsDialog.setDeclineBtnText(getString(R.string.DISAGREE_BUTTON));
        }
        if (!forRead) {
            termsDialog.setMessage(getString(R.string.OPT_IN_INTRO));
        }

        // The adapter is filled later by addTermsText, possibly after an asynchronous terms
        // request.
        termsAdapter = new TermOfServiceHtmlAdapter();
        termsDialog.setAdapter(termsAdapter);

        // Handed to termsDialog below; in this class the refusal is posted only from this dialog's
        // decline button, since no decline listener is set on termsDialog itself.
        final ConfirmationDialog declineQuetionDialog = new ConfirmationDialog(mActivity);
        declineQuetionDialog.setCancelText(getString(R.string.BUTTON_CANCEL_CAPITALS));
        declineQuetionDialog.setTitle(getString(R.string.OPT_IN_CANCEL_QUESTION));
        declineQuetionDialog.setMessage(getString(R.string.OPT_IN_CANCEL_MESSAGE));
        declineQuetionDialog.setDeclineText(getString(R.string.OPT_IN_DIALOG_DECLINE_BUTTON));
        declineQuetionDialog.setDeclineClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With accepted fixed to false, onDone takes the else branch. A login caller gets
                // RESULT_CANCELED with the credentials and the screen closes; any other caller
                // goes through restartAppClearStack with the injected reset, cache and profile
                // helpers.
                final boolean accepted = false;
                final String version = HorizonConfig.getInstance().getSession().getTermsOptInHeaderVersion();
                final TermsOptInParam termsOptInParam = new TermsOptInParam(version, accepted);
                final String body = IGsonFactory.Impl.get().getInstance().toJson(termsOptInParam);
                final PostDataSourceRequest request = new PostDataSourceRequest(Api.User.getTermsOptInUrl(), body);
                // Posted with the empty-result processor; callbacks run on the main looper so they
                // can change progressView directly.
                DataSourceService.execute(getActivity(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle data) {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDone(Bundle data) {
                        progressView.setVisibility(View.GONE);
                        if (accepted) {
                            final ProfileSettings profileSettings = HorizonConfig.getInstance().getSession().getProfileSettings();
                            TermsSettings termsSettings = profileSettings.getTermsSettings();
                            if (termsSettings == null) {
                                termsSettings = new TermsSettings();
                                profileSettings.setTermsSettings(termsSettings);
                            }
                            termsSettings.setIsOptedIn(true);
                            termsSettings.setVersion(version);

                            if (fromLogin) {
                                final Intent intent = new Intent();
                                intent.putExtra("credentials", cred);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                closeScreen();
                            } else {
                                closeScreen();
                            }
                        } else {
                            if (fromLogin) {
                                final Intent intent = new Intent();
                                intent.putExtra("credentials", cred);
                                getActivity().setResult(Activity.RESULT_CANCELED, intent);
                                closeScreen();
                            } else {
                                LoginHelper.restartAppClearStack(getActivity(), true, dbFactoryReset, cacheHelper.getValue(), virtualProfileHolder.getValue());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        progressView.setVisibility(View.GONE);
                        // Failures go to the error dialog helper with listener attached, whose
                        // progress hooks and onError keep driving progressView.
                        errorDialogHelper.getValue().handleError(request, ex, getContext(), false, listener, null, true);
                    }
                });
            }
        });
        if (forRead) {
            termsDialog.setFragmentManager(getFragmentManager());
            termsDialog.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });
        } else {
            termsDialog.setAgreeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With accepted fixed to true, onDone takes the first branch. The session's
                    // TermsSettings is created if missing, marked opted in and given the posted
                    // version. Then a login caller gets RESULT_OK with the credentials before
                    // closeScreen, and other callers just close.
                    final boolean accepted = true;
                    // The same version value is sent in the request and stored in TermsSettings
                    // after success, so the session matches what the server received.
                    final String version = HorizonConfig.getInstance().getSession().getTermsOptInHeaderVersion();
                    final TermsOptInParam termsOptInParam = new TermsOptInParam(version, accepted);
                    final String body = IGsonFactory.Impl.get().getInstance().toJson(termsOptInParam);
                    final PostDataSourceRequest request = new PostDataSourceRequest(Api.User.getTermsOptInUrl(), body);
                    DataSourceService.execute(getActivity(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onStart(Bundle data) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDone(Bundle data) {
                            progressView.setVisibility(View.GONE);
                            if (accepted) {
                                final ProfileSettings profileSettings = HorizonConfig.getInstance().getSession().getProfileSettings();
                                TermsSettings termsSettings = profileSettings.getTermsSettings();
                                if (termsSettings == null) {
                                    termsSettings = new TermsSettings();
                                    profileSettings.setTermsSettings(termsSettings);
                                }
                                termsSettings.setIsOptedIn(true);
                                termsSettings.setVersion(version);

                                if (fromLogin) {
                                    final Intent intent = new Intent();
                                    intent.putExtra("credentials", cred);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    closeScreen();
                                } else {
                                    closeScreen();
                                }
                            } else {
                                if (fromLogin) {
                                    final Intent intent = new Intent();
                                    intent.putExtra("credentials", cred);
                                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                                    closeScreen();
                                } else {
                                    LoginHelper.restartAppClearStack(getActivity(), true, dbFactoryReset, cacheHelper.getValue(), virtualProfileHolder.getValue());
                                }
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            progressView.setVisibility(View.GONE);
                            errorDialogHelper.getValue().handleError(request, ex, getContext(), false, listener, null, true);
                        }
                    });
                }
            });
        }
        // Attached in both modes, though in read-only mode no decline button text is set.
        termsDialog.setConfirmationDialog(declineQuetionDialog);

        // A content type other than these three matches no case, so no dialog is created or shown.
        switch (contentType) {
            case PRIVACY_POLICY:
                termsDialog.setTitle(getContext().getString(R.string.PRIVACY_POLICY_HEADER_NOCAPS));
                // Configuration text is available at once, so the dialog is filled and shown
                // synchronously.
                showTermsDialog(HorizonConfig.getInstance().getCq5().getPolicy2Text());
                break;
            case IMPRESSUM:
                termsDialog.setTitle(getContext().getString(R.string.IMPRESSUM_HEADER_NOCAPS));
                showTermsDialog(HorizonConfig.getInstance().getCq5().getPolicy3Text());
                break;
            case TERMS_AND_CONDITIONS:
                termsDialog.setTitle(getContext().getString(R.string.OPT_IN_SETTINGS_LEGAL_TITLE_NOCAPS));
                final DataSourceRequest requestTerms = new DataSourceRequest(Api.Settings.getOptInTermsUrl());
                requestTerms.setForceUpdateData(true);
                requestTerms.setCacheable(true);
                DataSourceService.execute(getActivity(), requestTerms, "xcore:optinterms:processor", "xcore:okhttpdatasource",
                        new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                            @Override
                            public void onStart(Bundle data) {
                                progressView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onDone(Bundle data) {
                                // The processor leaves an OptInTerms under xcore:result_key; a
                                // null result becomes an empty string, which showTermsDialog skips
                                // while still opening the dialog.
                                final OptInTerms terms = (OptInTerms) data.get("xcore:result_key");
                                String termsText = "";
                                if (terms != null) {
                                    termsText = terms.getTerms();
                                }
                                showTermsDialog(termsText);
                            }

                            @Override
                            public void onError(Exception ex) {
                                // On failure the dialog is still shown, with no terms text, but
                                // only if the activity is alive.
                                if (ContextKt.isContextAlive(getActivity())) {
                                    dialog = termsDialog.createDialog();
                                    dialog.show();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Shared listener passed to handleError by both post callbacks; its onError calls handleError
     * again with itself, and only while the fragment is attached to an activity.
     */
    final DataSourceExecuteHelper.IDataSourceListener listener = new BaseListenerJustHandleErrorOnRetry() {

        @Override
        public void showProgress() {
            super.showProgress();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideProgress() {
            super.hideProgress();
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onError(final Exception ex, final DataSourceRequest request) {
            hideProgress();
            FragmentActivity c = getActivity();
            if (c != null) {
                errorDialogHelper.getValue().handleError(request, ex, c, false, listener);
            }
        }

    };

    /**
     * Each call adds two adapter items, the text and then an empty string, and refreshes the list;
     * while termsAdapter is null nothing is added.
     */
    private void addTermsText(String termsText) {
        if (termsAdapter != null) {
            termsAdapter.addItem(termsText);
            termsAdapter.addItem("");
            termsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty text, as judged by StringUtil.isEmpty, is not added, but the dialog is still
     * created and shown; if the activity is no longer alive, nothing is shown and the field dialog
     * keeps its old value.
     */
    final void showTermsDialog(String termsText) {
        if (!StringUtil.isEmpty(termsText)) {
            addTermsText(termsText);
        }
        if (ContextKt.isContextAlive(getActivity())) {
            dialog = termsDialog.createDialog();
            dialog.show();
        }

    }

    /**
     * On a non-large device in read-only mode the dialog is dismissed and the back stack popped at
     * once. In every other case the hosting activity finishes, so any setResult must run before
     * this call.
     */
    final void closeScreen() {
        if (!HorizonConfig.getInstance().isLarge() && forRead) {
            termsDialog.dismiss();
            getFragmentManager().popBackStackImmediate();
        } else {
            finishActivity();
        }
    }
}
