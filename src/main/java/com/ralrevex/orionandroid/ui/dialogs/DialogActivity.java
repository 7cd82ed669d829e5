/*
 * onCreate sets the container layout and registers a back-stack listener that finishes the
 * activity once the stack is empty. Only on first creation does it ask newScreen for a fragment
 * and add it as the single back-stack entry. newScreen maps the type extra to one fragment
 * factory, building a fresh OptInModel for the opt-in screens. The single entry is what ties a pop
 * of the screen to the end of the activity.
 */
package com.ralrevex.orionandroid.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialogFragment;
import com.ralrevex.orionandroid.ui.settings.terms.OptInModel;
import com.ralrevex.orionandroid.ui.settings.terms.OptInRecommendationFragment;
import com.ralrevex.orionandroid.ui.settings.terms.OptInReplayFragment;
import com.ralrevex.orionandroid.ui.settings.terms.OptInSkoFragment;
import com.ralrevex.orionandroid.ui.settings.terms.ReplayTermsFragment;

/**
 * Hosts one opt-in or terms screen, picked by the "keyDialogType" extra, with the login's
 * "credentials" handed on. The screens set the activity's result and finish it themselves; a
 * read-only screen pops its back stack entry, and the activity finishes once that is empty. An
 * unknown type finishes at once.
 */
public class DialogActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Registered on every creation, including re-creation, so popping a restored screen still
        // finishes the activity.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                finish();
            }
        });
        // A recreated activity gets its screen back from the fragment manager.
        if (savedInstanceState != null) {
            // The fragment manager restores the screen and its back stack on re-creation; adding
            // it again would stack a second copy.
            return;
        }
        final Fragment screen = newScreen(getIntent());
        if (screen == null) {
            // An unknown or missing type leaves nothing to show.
            finish();
            return;
        }
        // addToBackStack gives the one entry the listener watches. Popping it, for example with
        // back, brings the count to 0 and finishes the activity.
        fragmentManager.beginTransaction()
                .add(R.id.content, screen)
                .addToBackStack(null)
                .commit();
    }

    @Nullable
    static Fragment newScreen(Intent intent) {
        final String type = intent.getStringExtra("keyDialogType");
        // Without the extra, getSerializableExtra returns null and the cast keeps null. The "AGB"
        // and "replay_terms" screens do not use the credentials.
        final Credentials credentials = (Credentials) intent.getSerializableExtra("credentials");
        // Types match exactly and case-sensitively. Calling equals on the literal lets a null type
        // fall through every branch to null.
        if ("recomendations".equals(type)) {
            return OptInRecommendationFragment.newInstance(OptInModel.builder().setCredentials(credentials).build());
        } else if ("terms".equals(type)) {
            return OptInDialogFragment.newInstance(OptInModel.builder().setCredentials(credentials)
                    .setEnumContentType(EnumContentType.TERMS_AND_CONDITIONS).build());
        } else if ("AGB".equals(type)) {
            // The same terms content as "terms", but read-only, not from login and without
            // credentials.
            return OptInDialogFragment.newInstance(OptInModel.builder()
                    .setEnumContentType(EnumContentType.TERMS_AND_CONDITIONS).setFromLogin(false).setForRead(true).build());
        } else if ("opt_in_replay".equals(type)) {
            // Only the replay opt-in marks its model as opened from an action button.
            return OptInReplayFragment.newInstance(OptInModel.builder().setCredentials(credentials).setFromActionButton(true).build());
        } else if ("opt_in_sko".equals(type)) {
            return OptInSkoFragment.newInstance(OptInModel.builder().setCredentials(credentials).build());
        } else if ("replay_terms".equals(type)) {
            return ReplayTermsFragment.newInstance();
        }
        return null;
    }
}
